package com.ixlenix.catefind;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import deservoo.DeservooServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the web-service stand-in on loopback, then MainActivity
 * under Robolectric; waits for the home page and saves the screen to target/start.png.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		// Started before the activity and stopped in finally, so a failing step still frees the
		// server.
		DeservooServer server = DeservooServer.start();
		try {
			// the user allows the location, as asked on a device
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// the pages load on worker threads and post back to the main looper
			for (int i = 0; i < 40; i++) {
				// 40 rounds of idle plus 100 ms give the workers about 4 s; nothing checks that
				// the home page arrived, so a slower load is saved as it stands.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			View screen = activity.getWindow().getDecorView();
			// The qualifiers give 360x640 dp at xhdpi, two pixels per dp, so about 720x1280 px.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("CateFind started; home page saved to " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
