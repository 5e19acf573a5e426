/*
 * Hosts the app inside a sliding menu, with HomeFragment in the content frame and MenuFragment2 in
 * the menu frame, and keeps the static UserInfo coordinates up to date from the system location
 * service. onCreate builds both frames and installs the fragments. It then either starts location
 * at once or waits for the runtime permission answer, which calls startLocation. The back key goes
 * first to the menu, then to HomeFragment, which decides whether the activity finishes. A scanned
 * http or https link is written to the static CanTing fields and shown through HomeFragment page
 * 6. All other activity results go to ShowImgDialogManage.
 */
package com.ixlenix.catefind;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.fragment.MenuFragment2;
import com.ixlenix.catefind.utils.ShowImgDialogManage;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 主界面：HomeFragment为内容，MenuFragment2为侧边菜单
 */
public class MainActivity extends FragmentActivity implements LocationListener {
	/**
	 * These codes route results to the right handler. Every activity result whose code is not
	 * REQUEST_SCAN is passed to ShowImgDialogManage, so requests made for that helper must use
	 * other values.
	 */
	private static final int REQUEST_SCAN = 3;
	private static final int REQUEST_LOCATION = 4;
	//true为真实导航，false为模拟导航
	public boolean isnavigation;
	//导航终点名称和坐标
	public String strend;
	/**
	 * launchNavigator2 reads these two values as the destination, latitude first, together with
	 * strend and isnavigation.
	 */
	public double cantinglongitude;
	public double cantinglatitude;

	/**
	 * Handed out through getSlidingMenu, which BaseFragment uses to reach the menu.
	 */
	private SlidingMenu sm;
	/**
	 * Kept so the back key and scan results can be routed to the home fragment.
	 */
	private HomeFragment hf;
	/**
	 * Stays null until startLocation runs; onDestroy checks this before removing updates.
	 */
	private LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If the package cannot be found, the version falls back to an empty string, so
			// GlobalValue.Version is not left null.
			GlobalValue.Version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			GlobalValue.Version = "";
		}
		// Both frames need their ids before the fragment transaction below, because replace looks
		// up its containers by id.
		FrameLayout content = new FrameLayout(this);
		content.setId(R.id.content_frame);
		FrameLayout menu = new FrameLayout(this);
		menu.setId(R.id.menu_frame);
		sm = new SlidingMenu(this);
		sm.setContent(content);
		sm.setMenu(menu);
		setContentView(sm);
		hf = new HomeFragment();
		// Both fragments are installed in one transaction, so the content and the menu appear
		// together.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, hf)
				.replace(R.id.menu_frame, new MenuFragment2())
				.commit();
		//Android 6起定位权限要在运行时申请，同意后再开始定位
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			// The answer comes back in onRequestPermissionsResult with REQUEST_LOCATION.
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, REQUEST_LOCATION);
		} else {
			// This branch runs below API 23, where the permission is granted at install time, or
			// when the permission is already held.
			startLocation();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A denied request, or an empty grantResults array from a cancelled dialog, never starts
		// location, so the coordinates stay at 0.
		if (requestCode == REQUEST_LOCATION && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startLocation();
		}
	}

	public SlidingMenu getSlidingMenu() {
		return sm;
	}

	//当前位置：先取最近一次定位，再监听更新
	private void startLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// getProviders(true) returns only enabled providers, and each one gets both a
			// cached-fix check and its own update registration.
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				// The cached fix is used only while both coordinates are still 0. For example,
				// once the first provider yields a fix, a second provider's older fix is skipped.
				// Live updates can still overwrite it later.
				if (location != null && UserInfo.Latitude == 0 && UserInfo.Longitude == 0) {
					onLocationChanged(location);
				}
				// Updates arrive at most once a minute (60000 ms) and only after a move of 100 m;
				// this activity is the listener.
				locationManager.requestLocationUpdates(provider, 60000, 100, this);
			}
		} catch (SecurityException e) {
			//没有定位权限：位置保持为0，页面提示获取不到当前位置
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes from any provider land here, so the most recent one wins.
		UserInfo.Latitude = location.getLatitude();
		UserInfo.Longitude = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		// This is null when startLocation never ran, for example after the permission was denied.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}

	//返回键：先关闭侧边菜单，首页退出程序，其他页面交给页面处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here (true is returned). The activity finishes only when
		// HomeFragment's OnKeyBack returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sm.isMenuShowing()) {
				sm.toggle();
			} else if (hf.OnKeyBack()) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//拨打电话
	public void call(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}

	//扫一扫
	public void ShowZxing() {
		// This launches an external scanner app through its intent action; the result returns with
		// REQUEST_SCAN.
		startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_SCAN);
	}

	//导航到餐厅：真实导航或在地图上显示终点
	public void launchNavigator2() {
		// The coordinates are joined as "lat,lng". For latitude 31.2 and longitude 121.5, the
		// navigation form is "google.navigation:q=31.2,121.5" and the map form is
		// "geo:31.2,121.5?q=31.2,121.5(strend)".
		String point = cantinglatitude + "," + cantinglongitude;
		Uri uri = isnavigation ? Uri.parse("google.navigation:q=" + point)
				: Uri.parse("geo:" + point + "?q=" + point + "(" + strend + ")");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN) {
			// A cancelled scan or a missing Intent gives null, and nothing happens.
			String url = resultCode == RESULT_OK && data != null ? data.getStringExtra("SCAN_RESULT") : null;
			// Only http or https text is acted on; any other scanned content is ignored.
			if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
				CanTing.URL = url;
				// The other CanTing fields are blanked and BackPageId is set to 0 before the
				// switch, so no values from an earlier restaurant go with it.
				CanTing.Content = "";
				CanTing.SceneID = "";
				CanTing.Name = "";
				CanTing.Title = "";
				GlobalValue.BackPageId = 0;
				hf.switchHomeFragment(6);
			}
		} else {
			// Every request code other than REQUEST_SCAN is forwarded to ShowImgDialogManage
			// unchanged.
			ShowImgDialogManage.OnResult(this, requestCode, resultCode, data);
		}
	}
}
