/*
 * Lets a page pick an image. ShowImgDialog stores the page and an image id in static fields, then
 * offers camera or gallery and starts the matching activity for a result on the context, which
 * must be an Activity for the casts to work. OnResult, given that activity result, decodes the
 * returned image and passes it, with the stored id, to the page's GetBitmap.
 */
package com.ixlenix.catefind.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.ixlenix.catefind.base.BasePage;

import java.io.InputStream;

/**
 * 选择图片：拍照或相册，结果交给发起的页面的GetBitmap
 */
public class ShowImgDialogManage {
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_GALLERY = 2;
	private static BasePage page;
	private static int id;

	/**
	 * imgId is not used here; it is handed back unchanged to GetBitmap, so a page with several
	 * images can tell which one the result belongs to.
	 */
	public static void ShowImgDialog(BasePage basePage, final Context ct, int imgId) {
		page = basePage;
		id = imgId;
		new AlertDialog.Builder(ct).setTitle("选择图片")
				.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							((Activity) ct).startActivityForResult(
									new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							((Activity) ct).startActivityForResult(intent, REQUEST_GALLERY);
						}
					}
				}).show();
	}

	//Activity的返回结果：取出图片交给页面，取消时交给页面null
	public static void OnResult(Context ct, int requestCode, int resultCode, Intent data) {
		// Unrelated request codes are ignored, and so is any result that arrives before a dialog
		// was ever shown; page is never cleared, so a later result still reaches the last page
		// that asked.
		if (page == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
			return;
		}
		Bitmap bitmap = null;
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == REQUEST_CAMERA) {
				// The camera intent sets no output URI, so the camera returns only a small
				// thumbnail bitmap in the "data" extra.
				bitmap = (Bitmap) data.getParcelableExtra("data");
			} else if (data.getData() != null) {
				try {
					InputStream in = ct.getContentResolver().openInputStream(data.getData());
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					// A failed read or decode becomes null, which the page receives exactly as it
					// would a cancel.
					bitmap = null;
				}
			}
		}
		page.GetBitmap(bitmap, id);
	}
}
