/*
 * Robolectric tests of the main activity. They check that the home page comes first and that each
 * bottom-bar tab selects its page index, as current() reports it. They check that a page change
 * made by back moves the bar's checked button. They also check that a denied fine-location
 * permission is asked for at start and, once granted through the result callback, leads to one
 * more GPS location request.
 */
package com.ixlenix.catefind;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsOnHomeAndEachTabShowsItsPage() throws Exception {
		assertEquals(0, current());
		RadioGroup bar = (RadioGroup) activity.findViewById(R.id.main_radio);
		assertEquals(View.VISIBLE, bar.getVisibility());
		int[] tabs = { R.id.rb_news_center, R.id.rb_smart_service, R.id.rb_gov_affairs, R.id.rb_function };
		// pages[i] is the page index expected after tapping tabs[i]; the last tab, rb_function,
		// goes back to the home page, index 0.
		int[] pages = { 1, 2, 3, 0 };
		for (int i = 0; i < tabs.length; i++) {
			bar.check(tabs[i]);
			settle();
			assertEquals(pages[i], current());
			assertEquals(View.VISIBLE, bar.getVisibility());
		}
		// a page switch that is no tab tap moves the tab bar's check with it
		bar.check(R.id.rb_news_center);
		settle();
		back();
		assertEquals(0, current());
		assertEquals(R.id.rb_function, bar.getCheckedRadioButtonId());
		// RadioGroup.check fires no change for the button that is already checked, so this switch
		// to page 1 happens only because back moved the check to rb_function.
		bar.check(R.id.rb_news_center);
		settle();
		assertEquals(1, current());
	}

	@Test
	public void withoutTheGrantTheAppAsksForTheLocationAndStartsItWhenAllowed() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(other).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, asked.requestedPermissions);
		LocationManager locations = (LocationManager) other.getSystemService(Context.LOCATION_SERVICE);
		// Counted before the grant, so the final assertion sees only the request made by
		// onRequestPermissionsResult.
		int requests = shadowOf(locations).getLegacyLocationRequests(LocationManager.GPS_PROVIDER).size();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		other.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(requests + 1, shadowOf(locations).getLegacyLocationRequests(LocationManager.GPS_PROVIDER).size());
	}
}
