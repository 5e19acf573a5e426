// Stand-in for the xUtils library (com.lidroid.xutils), written for CateFind: only what the app calls.
package com.lidroid.xutils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Loads images from the network into ImageViews. */
public class BitmapUtils {

    private static final int TIMEOUT_MS = 15000;

    /** The last url asked for each view, so a recycled list row shows only its newest image. */
    private static final Map<ImageView, String> LAST_URL =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public BitmapUtils(Context context) {
    }

    /**
     * Downloads and decodes url on a worker thread, then sets the bitmap on the UI thread. On any
     * failure the view is left as it is.
     */
    public void display(final ImageView imageView, final String url) {
        if (imageView == null || url == null) {
            return;
        }
        LAST_URL.put(imageView, url);
        // One new thread per call and no memory or disk cache, unlike xUtils, which caches and
        // uses a pool.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(LAST_URL.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "BitmapUtils");
        worker.setDaemon(true);
        worker.start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() >= 400) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
