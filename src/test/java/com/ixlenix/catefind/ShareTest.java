/*
 * Tests the discovery page (index 2) and the pages it leads to: the share list (index 10) with
 * likes and comments (index 21), and the user's own shares and their removal. They also cover
 * posting a share with a picture (index 22), the shake page (index 4) and a scan result shown in
 * the web page (index 6). Rows are tapped through tapInRow, which sends a touch to the row's
 * button and then an item click. shake sends accelerometer events straight to the listeners
 * registered with the shadow sensor manager. Actions that need an account go through login, after
 * which the tests expect to be back on the page that asked.
 */
package com.ixlenix.catefind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixlenix.catefind.bean.FoodShare;
import com.ixlenix.catefind.bean.ScePointInfo;
import com.ixlenix.catefind.webservice.WebServiceCommon;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestBase {

	private void shareList() throws InterruptedException {
		tab(R.id.rb_smart_service);
		click(2, R.id.d_rl1);
		assertEquals(10, current());
		// The share list opens from the discovery page's d_rl1 entry, and the wait leaves its
		// first rows loaded.
		waitForList(10, R.id.share_list);
	}

	/** Taps button `id` of share row `position`, as the row's touch and then its item click, leaving the main looper to the caller. */
	private void tapInRow(int position, int id) {
		ListView list = (ListView) view(10, R.id.share_list);
		// Children are only the rows on screen, so the adapter position is shifted by the first
		// visible one: position 5 with row 3 at the top is child 2, and a row off screen gives
		// null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		long now = SystemClock.uptimeMillis();
		// The down event reaches the button before the item click, in the order a finger tap
		// produces them.
		row.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	@Test
	public void discoveryShowsShareThumbnailsAndItsLinks() throws Exception {
		tab(R.id.rb_smart_service);
		for (int id : new int[] { R.id.d_share_img1, R.id.d_share_img2, R.id.d_share_img5, R.id.d_share_img4 }) {
			// The four thumbnails load separately, so each one is awaited on its own.
			waitFor(() -> shows(view(2, id)));
		}
		click(2, R.id.d_rl1);
		assertEquals(10, current());
		back();
		assertEquals(2, current());
		click(2, R.id.d_llshake);
		assertEquals(4, current());
		back();
		assertEquals(2, current());
		click(2, R.id.d_llweep);
		// The scanner is started for a result, so it is read from the for-result queue, not the
		// plain started-activity one.
		assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void shareListShowsEveryShare() throws Exception {
		shareList();
		assertEquals(5, list(10, R.id.share_list).getCount());
		assertEquals("自己在家做的红烧肉", row(10, R.id.share_list, 0, R.id.user_content));
		assertEquals("美食家", row(10, R.id.share_list, 0, R.id.user_name));
		assertEquals("2025/02/25 18:30:00", row(10, R.id.share_list, 0, R.id.user_date));
		assertEquals("2", row(10, R.id.share_list, 2, R.id.user_btn_meg));
		assertEquals("8", row(10, R.id.share_list, 2, R.id.user_btn_praise));
		View first = ((ListView) view(10, R.id.share_list)).getChildAt(0);
		// The avatar and the shared picture load asynchronously, and both must show before the row
		// is checked further.
		waitFor(() -> shows(first.findViewById(R.id.user_img_src))
				&& shows(first.findViewById(R.id.user_img)));
		// The remove button stays hidden in the list of everyone's shares; the my-share test sees
		// it shown in the user's own list.
		assertEquals(View.GONE, first.findViewById(R.id.remove).getVisibility());
		click(10, R.id.share_food);
		assertEquals(0, current());
	}

	@Test
	public void likeAShareOnce() throws Exception {
		shareList();
		tapInRow(1, R.id.user_btn_praise);
		login("13800138000", "123456");
		assertEquals(10, current());
		// Logging in completes the pending like; the row's count reaching 4 shows the server took
		// it.
		waitFor(() -> ((android.widget.TextView) ((ListView) view(10, R.id.share_list)).getChildAt(1)
				.findViewById(R.id.user_btn_praise)).getText().toString().equals("4"));
		tapInRow(1, R.id.user_btn_praise);
		waitForToast("不可重复赞");
	}

	@Test
	public void commentOnAShare() throws Exception {
		shareList();
		tapInRow(1, R.id.user_btn_meg);
		login("13800138000", "123456");
		assertEquals(21, current());
		waitForList(21, R.id.list1);
		assertEquals(1, list(21, R.id.list1).getCount());
		type(21, R.id.el_meg, "好");
		click(21, R.id.txt_go);
		// A one-character comment is not sent, so no loading indicator appears.
		assertFalse(loadingShown());
		type(21, R.id.el_meg, "看着就好吃");
		click(21, R.id.txt_go);
		waitFor(() -> list(21, R.id.list1).getCount() == 2);
		assertEquals("看着就好吃", row(21, R.id.list1, 0, R.id.shareinfo_context));
		assertEquals("美食家", row(21, R.id.list1, 0, R.id.shareinfo_name));
		assertEquals("", text(21, R.id.el_meg));
		// The server now holds two comments for share 3: the seeded one and the new one.
		assertEquals(2, WebServiceCommon.GetShareInfo("3").List.size());
		click(21, R.id.back_btn);
		assertEquals(10, current());
		// a share without comments: a layout measured before its result is shown keeps its rows
		tapInRow(0, R.id.user_btn_meg);
		ListView comments = (ListView) view(21, R.id.list1);
		comments.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// The sleep gives the comment request time to return while the list is measured but not
		// yet laid out.
		Thread.sleep(1000);
		comments.layout(0, 0, 480, 800);
		waitForToast("暂无数据");
		assertEquals(0, comments.getCount());
	}

	@Test
	public void myShareListsOnlyTheUsersSharesAndRemovesThem() throws Exception {
		shareList();
		click(10, R.id.my_share);
		login("13800138000", "123456");
		waitFor(() -> list(10, R.id.share_list).getCount() == 2);
		assertEquals(View.GONE, view(10, R.id.share_bar).getVisibility());
		ListView list = (ListView) view(10, R.id.share_list);
		waitFor(() -> list.getChildCount() == 2);
		View remove = list.getChildAt(0).findViewById(R.id.remove);
		assertEquals(View.VISIBLE, remove.getVisibility());
		// a scroll that starts on the remove button removes nothing, nor does a later tap on the row
		int[] at = new int[2], origin = new int[2];
		remove.getLocationInWindow(at);
		list.getLocationInWindow(origin);
		// Window positions become list-relative ones, 5 px inside the remove button: a button at
		// (400, 120) in a list at (0, 100) gives (405, 25).
		float x = at[0] - origin[0] + 5, y = at[1] - origin[1] + 5;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		// Moving 100 px up turns the press into a scroll, which must not count as a tap on the
		// button.
		touch(list, MotionEvent.ACTION_MOVE, x, y - 100);
		touch(list, MotionEvent.ACTION_UP, x, y - 100);
		clickItem(10, R.id.share_list, 0);
		settle();
		assertEquals(2, list.getCount());
		tapInRow(0, R.id.remove);
		waitFor(() -> list.getCount() == 1);
		// The server's own list for user u1 confirms the removal went through and leaves one
		// share.
		FoodShare mine = WebServiceCommon.GetFoodShareList(10003, "", "", "1", "u1");
		assertEquals(1, mine.List.size());
		assertEquals("老街铜锅涮肉，冬天的快乐", mine.List.get(0).Title);
		// the account page's 我的分享 shows the same list
		back();
		tab(R.id.rb_gov_affairs);
		click(3, R.id.d_llshare);
		assertEquals(10, current());
		// The same page, reached from the account tab, shows the one remaining share once loading
		// ends.
		waitFor(() -> list.getCount() == 1 && !loadingShown());
	}

	@Test
	public void postAShareWithAPicture() throws Exception {
		shareList();
		click(10, R.id.share_submit);
		login("13800138000", "123456");
		assertEquals(22, current());
		// nothing is sent without a picture
		type(22, R.id.et_key, "新开的面馆");
		click(22, R.id.h_right);
		assertFalse(loadingShown());
		click(22, R.id.s_img);
		// Item 0 of the picture dialog is the camera; item 1, used in the cancel test, is the
		// gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the app declares no camera permission, which would keep the camera app from starting
		assertFalse(java.util.Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
				android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains(android.Manifest.permission.CAMERA));
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF43A047);
		// A capture with no output location returns its picture as a small bitmap in the data
		// extra, which is what this result copies.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// A width of 40 shows the picture view now holds the returned 40 by 30 bitmap.
		assertEquals(40, ((android.graphics.drawable.BitmapDrawable) ((ImageView) view(22, R.id.s_img)).getDrawable()).getBitmap().getWidth());
		// nor without a text
		type(22, R.id.et_key, "");
		click(22, R.id.h_right);
		assertFalse(loadingShown());
		type(22, R.id.et_key, "新开的面馆");
		click(22, R.id.h_right);
		waitFor(() -> current() == 10 && !loadingShown());
		// Six rows is one more than the five seeded shares, and the new share comes first.
		waitFor(() -> list(10, R.id.share_list).getCount() == 6);
		assertEquals("新开的面馆", row(10, R.id.share_list, 0, R.id.user_content));
	}

	@Test
	public void aCancelledPickSaysNoPicture() throws Exception {
		shareList();
		click(10, R.id.share_submit);
		login("13800138000", "123456");
		click(22, R.id.s_img);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		assertEquals("image/*", gallery.getType());
		// A cancelled pick comes back with no data Intent at all.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		assertEquals("没有获取到图片", toast());
	}

	private static Object field(Object target, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only at the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException; setAccessible lets a private field be read.
		java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	private void shake(SensorManager sensors, Sensor accelerometer) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setTimestamp(SystemClock.elapsedRealtimeNanos())
				.setValues(new float[] { 22, 3, 9.8f }).build());
	}

	@Test
	public void shakeShowsARandomRestaurantWithItsDistance() throws Exception {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the shake page opens, so the page finds it when it
		// registers its listener.
		shadowOf(sensors).addSensor(accelerometer);
		locate(30.2741, 120.1551);
		tab(R.id.rb_smart_service);
		click(2, R.id.d_llshake);
		assertEquals(View.GONE, view(4, R.id.shake_ll2).getVisibility());
		shake(sensors, accelerometer);
		assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		waitFor(() -> view(4, R.id.shake_ll2).getVisibility() == View.VISIBLE);
		// The page's soundPool field is read reflectively so that its plays can be counted through
		// the shadow.
		android.media.SoundPool sounds = (android.media.SoundPool) field(page(4), "soundPool");
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.glass));
		// a shake within 2 s is ignored; one after plays again
		shake(sensors, accelerometer);
		settle();
		assertEquals(1, shadowOf(sounds).getResourcePlaybacks(R.raw.glass).size());
		// Advancing the main looper's clock by 2 s ends the quiet period without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		shake(sensors, accelerometer);
		assertEquals(2, shadowOf(sounds).getResourcePlaybacks(R.raw.glass).size());
		settle();
		String name = text(4, R.id.txt_title);
		String distance = text(4, R.id.txt_distance);
		waitFor(() -> shows(view(4, R.id.shake_img)));
		click(4, R.id.shake_ll2);
		assertEquals(7, current());
		// The wait also covers GlobalValue.scepointinfo, because its coordinates are read below to
		// work out the expected distance.
		waitFor(() -> text(7, R.id.caiting_name).equals(name) && GlobalValue.scepointinfo != null);
		ScePointInfo.SceneInfo scene = GlobalValue.scepointinfo.SceneInfo;
		double metres = DistanceUtil.getDistance(new LatLng(30.2741, 120.1551),
				new LatLng(Double.valueOf(scene.Lat), Double.valueOf(scene.Lng)));
		// Under 1000 m the distance shows as whole metres, otherwise as whole kilometres rounded
		// down: 640.7 m gives 640m, and 1850 m gives 1km.
		assertEquals(metres < 1000 ? (int) metres + "m" : (int) metres / 1000 + "km", distance);
		back();
		assertEquals(4, current());
		back();
		assertEquals(2, current());
		// Leaving the shake page must unregister its sensor listener.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void scanOpensTheScannedAddress() throws Exception {
		clickItem(0, R.id.h_gv2, 0);
		click(6, R.id.back_btn);
		click(0, R.id.home_right);
		Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scanned text comes back in the SCAN_RESULT extra of the returned Intent.
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://media.example/menu.html"));
		assertEquals(6, current());
		android.webkit.WebView web = (android.webkit.WebView) view(6, R.id.webView1);
		ShadowWebView shadowWeb = org.robolectric.shadow.api.Shadow.extract(web);
		assertEquals("https://media.example/menu.html", shadowWeb.getLastLoadedUrl());
		// a link on the same site opens in the page, one to another site in the browser
		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "https://media.example/dishes.html");
		assertEquals("https://media.example/dishes.html", shadowWeb.getLastLoadedUrl());
		shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
		assertEquals("https://media.example/dishes.html", shadowWeb.getLastLoadedUrl());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://elsewhere.example/", browser.getDataString());
		// no article title and no restaurant bar: the address names no restaurant
		assertEquals("", text(6, R.id.h_name));
		assertEquals(View.GONE, view(6, R.id.re_bar).getVisibility());
		back();
		assertEquals(0, current());
	}
}
