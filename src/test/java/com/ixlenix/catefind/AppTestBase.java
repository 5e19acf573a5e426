package com.ixlenix.catefind;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import deservoo.DeservooServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the web-service stand-in and MainActivity as the app runs, with helpers to drive the pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	protected DeservooServer server;
	protected MainActivity activity;
	protected HomeFragment hf;

	@Before
	public void startApp() throws Exception {
		// the app keeps its state in static fields: start each test as a fresh process would
		GlobalValue.IsInit = GlobalValue.IsRange = GlobalValue.IsTake = GlobalValue.IsCanTingBack = false;
		GlobalValue.BackPageId = 0;
		GlobalValue.Typeid = 0;
		GlobalValue.key = "";
		GlobalValue.paid = "";
		UserInfo.Id = 0;
		UserInfo.Latitude = UserInfo.Longitude = 0;
		CanTing.SceneID = CanTing.URL = CanTing.Content = CanTing.Name = CanTing.Title = "";
		String data = dataDir();
		if (data != null) {
			// The data folder is set only while the server starts. The finally clears it even when
			// start fails, so it cannot reach the next test.
			System.setProperty("deservoo.data", data);
		}
		try {
			server = DeservooServer.start();
		} finally {
			System.clearProperty("deservoo.data");
		}
		// the user allows the location when the app asks for it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		hf = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Startup loads the home content on a worker thread; tests begin once the home list has an
		// adapter.
		waitFor(() -> page(0).view.findViewById(R.id.h_list1) instanceof AdapterView
				&& ((AdapterView<?>) page(0).view.findViewById(R.id.h_list1)).getAdapter() != null);
	}

	/** A data folder for the web-service stand-in other than its seed; null for the seed. */
	protected String dataDir() throws Exception {
		return null;
	}

	@After
	public void stopServer() {
		// The loading dialogs are static, so they are closed here to keep them from carrying into
		// the next test.
		DialogUtils.DestroyLoading();
		DialogUtils.DestroyLoading_BG();
		server.stop();
	}

	/** Runs the main looper (and a short real pause for worker threads) until the condition holds. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 300 rounds of 10 ms looper time plus a 20 ms real pause: about 3 s of looper
		// time and 6 s of real time.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// On timeout the failure message names the latest toast.
		assertTrue("timed out waiting; last toast: " + toast(), condition.getAsBoolean());
	}

	/** Lets started worker threads finish and their posted results run. */
	protected void settle() throws InterruptedException {
		// 15 rounds: 150 ms of looper time and about 300 ms of real time.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(20);
		}
	}

	@SuppressWarnings("unchecked")
	protected BasePage page(int n) {
		try {
			// Reads HomeFragment's private field "list" by name; index n is the pager position
			// that current() returns.
			Field list = HomeFragment.class.getDeclaredField("list");
			list.setAccessible(true);
			return ((List<BasePage>) list.get(hf)).get(n);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected int current() {
		return ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
	}

	protected View view(int page, int id) {
		return page(page).view.findViewById(id);
	}

	protected String text(int page, int id) {
		return ((TextView) view(page, id)).getText().toString();
	}

	protected void click(int page, int id) throws InterruptedException {
		// Fails when no listener took the click. The looper then runs the work the click posted.
		assertTrue(view(page, id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void type(int page, int id, String value) {
		((TextView) view(page, id)).setText(value);
	}

	/** Clicks row `position` of a list or grid whose adapter is loaded, as a tap would. */
	protected void clickItem(int page, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) view(page, id);
		// The child index is relative to the first visible row, so the row must be laid out;
		// otherwise getChildAt returns null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected AdapterView<?> list(int page, int id) {
		return (AdapterView<?>) view(page, id);
	}

	/** Text of view `id` in row `position` of a page's list, as its adapter draws it. */
	protected String row(int page, int listId, int position, int id) {
		AdapterView<?> list = list(page, listId);
		// A fresh row is built with no view to reuse, so rows off screen work too.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	protected void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and event time are equal, so every event looks instantaneous.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Pulls a view down by 200 px from near its top, as a pull-to-refresh does. */
	protected void pull(View v) {
		// The finger moves from y = 50 to y = 250, a 200 px pull.
		touch(v, MotionEvent.ACTION_DOWN, 100, 50);
		touch(v, MotionEvent.ACTION_MOVE, 100, 250);
		touch(v, MotionEvent.ACTION_UP, 100, 250);
	}

	protected void waitForList(int page, int id) throws InterruptedException {
		// Needs the adapter and at least one laid-out row.
		waitFor(() -> list(page, id).getAdapter() != null && list(page, id).getChildCount() > 0);
	}

	protected void back() {
		// Only the key-down reaches MainActivity.onKeyDown; no key-up follows.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The device reports this location to MainActivity. */
	protected void locate(double latitude, double longitude) throws InterruptedException {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Waits until MainActivity has stored exactly these values.
		waitFor(() -> UserInfo.Latitude == latitude && UserInfo.Longitude == longitude);
	}

	protected void tab(int id) throws InterruptedException {
		((RadioGroup) activity.findViewById(R.id.main_radio)).check(id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The drawable resource a view's background was made from. */
	protected int background(View v) {
		// Works only for backgrounds created from a resource id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Whether an image view shows a picture (a loaded bitmap, not an empty one). */
	protected boolean shows(View image) {
		Drawable drawable = ((ImageView) image).getDrawable();
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through the login page that a login-gated action opened. */
	protected void login(String name, String password) throws InterruptedException {
		waitFor(() -> current() == 15);
		type(15, R.id.user_name, name);
		type(15, R.id.user_pwd, password);
		click(15, R.id.login_btn);
		waitFor(() -> UserInfo.Id > 0 && current() != 15);
	}

	protected boolean loadingShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Any dialog counts, not just the DialogUtils loading box.
		return dialog != null && dialog.isShowing();
	}
}
