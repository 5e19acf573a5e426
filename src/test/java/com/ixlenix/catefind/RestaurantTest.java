/*
 * Drives the find-food page (index 1), the restaurant detail page (index 7) and the panorama page
 * (index 26) against the test server. The tests cover the list with its area, type and distance
 * filters, keyword search and pull to refresh. On the detail they cover its fields, likes,
 * favourites, comments, dialing and map navigation, and they also cover the side menu and what
 * happens once the server is gone. The private helpers open the list, pick filter rows and open a
 * restaurant by name. Several tests read the server back through WebServiceCommon to check what
 * was stored.
 */
package com.ixlenix.catefind;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixlenix.catefind.bean.CanTingCollect;
import com.ixlenix.catefind.bean.CanTingInfo;
import com.ixlenix.catefind.webservice.WebServiceCommon;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RestaurantTest extends AppTestBase {

	private void findFood() throws InterruptedException {
		tab(R.id.rb_news_center);
		assertEquals(1, current());
		// Waiting for the list means the first page of rows is loaded before any helper reads or
		// clicks them.
		waitForList(1, R.id.f_list);
	}

	/** Picks row `position` of filter `filterId`'s drop-down list. */
	private void filter(int filterId, int position) throws InterruptedException {
		click(1, filterId);
		// The drop-down table must be open after the filter tap and closed again once a row is
		// picked; settle then lets the reload finish.
		assertEquals(View.VISIBLE, view(1, R.id.ll_area_table).getVisibility());
		waitForList(1, R.id.area_list);
		clickItem(1, R.id.area_list, position);
		assertEquals(View.GONE, view(1, R.id.ll_area_table).getVisibility());
		settle();
	}

	private String[] names() {
		// Sized by the adapter's count, so the result covers the whole list in adapter order.
		String[] names = new String[list(1, R.id.f_list).getCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = row(1, R.id.f_list, i, R.id.f_name);
		}
		return names;
	}

	/** Opens restaurant `name` from the find-food list and waits for its details. */
	private void open(String name) throws InterruptedException {
		findFood();
		// The name must be among the rows already loaded; indexOf gives -1 otherwise.
		int position = java.util.Arrays.asList(names()).indexOf(name);
		clickItem(1, R.id.f_list, position);
		assertEquals(7, current());
		// The detail counts as loaded only when it shows this restaurant's name and the loading
		// indicator is gone.
		waitFor(() -> text(7, R.id.caiting_name).equals(name) && !loadingShown());
	}

	@Test
	public void findFoodListsAndFiltersRestaurants() throws Exception {
		// A fixed location lets the distance filter and the per-row distances be worked out.
		locate(30.2741, 120.1551);
		findFood();
		assertEquals(6, list(1, R.id.f_list).getCount());
		View first = list(1, R.id.f_list).getAdapter().getView(0, null, list(1, R.id.f_list));
		assertEquals(R.drawable.star5, background(first.findViewById(R.id.f_star)));
		filter(R.id.f_area, 1);
		assertEquals("上城区", text(1, R.id.f_area));
		assertArrayEquals(new String[] { "蜀香川菜馆", "兰州牛肉面馆" }, names());
		filter(R.id.f_Type, 5);
		assertEquals("清真", text(1, R.id.f_Type));
		assertArrayEquals(new String[] { "兰州牛肉面馆" }, names());
		// Resetting the area keeps the type filter, so the list holds every restaurant of that
		// type rather than all six.
		filter(R.id.f_area, 0);
		assertEquals("区域不限", text(1, R.id.f_area));
		assertArrayEquals(new String[] { "老街铜锅涮肉", "兰州牛肉面馆" }, names());
		filter(R.id.f_distance, 3);
		assertEquals("5公里内", text(1, R.id.f_distance));
		assertArrayEquals(new String[] { "老街铜锅涮肉" }, names());
		assertEquals("1km", row(1, R.id.f_list, 0, R.id.f_distance));
		// a keyword search keeps the filters
		EditText key = (EditText) view(1, R.id.et_key);
		key.setText("牛肉");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The only row left once the distance filter is reset has no coordinates (see below), so
		// with the 5 km filter still on, the search finds nothing.
		waitForToast("暂无数据");
		filter(R.id.f_distance, 0);
		assertArrayEquals(new String[] { "兰州牛肉面馆" }, names());
		// a restaurant without coordinates shows no distance
		assertEquals("", row(1, R.id.f_list, 0, R.id.f_distance));
	}

	@Test
	public void backFromADetailKeepsTheFiltersAndList() throws Exception {
		findFood();
		filter(R.id.f_area, 1);
		clickItem(1, R.id.f_list, 1);
		assertEquals(7, current());
		waitFor(() -> text(7, R.id.caiting_name).equals("兰州牛肉面馆"));
		click(7, R.id.back_btn);
		assertEquals(1, current());
		assertEquals("上城区", text(1, R.id.f_area));
		assertArrayEquals(new String[] { "蜀香川菜馆", "兰州牛肉面馆" }, names());
		// a pull reloads the list with the same filters
		pull(view(1, R.id.f_list));
		// The loading indicator must show as soon as the pull is made, before the reload ends.
		assertTrue(loadingShown());
		waitFor(() -> !loadingShown());
		assertArrayEquals(new String[] { "蜀香川菜馆", "兰州牛肉面馆" }, names());
	}

	@Test
	public void detailShowsTheRestaurantAndCountsTheVisit() throws Exception {
		open("湖畔人家");
		assertEquals("湖畔人家", text(7, R.id.h_name));
		assertEquals("地址:杭州市西湖区北山街12号", text(7, R.id.table_1_txt));
		assertEquals("电话:0571-87000001", text(7, R.id.table_1_txt2));
		assertEquals("￥120", text(7, R.id.table_1_price));
		assertEquals("36", text(7, R.id.praise));
		assertEquals(R.drawable.star5, background(view(7, R.id.table_1_star)));
		assertEquals(R.drawable.favorites_btn, background(view(7, R.id.Favorite)));
		assertEquals(2, list(7, R.id.list_bargain).getCount());
		assertEquals(3, list(7, R.id.gridview_caipin).getCount());
		assertEquals(2, list(7, R.id.user_comment_list).getCount());
		assertEquals("用户点评(2)", text(7, R.id.tob2_txt));
		assertEquals("进入全景", text(7, R.id.panorama_go));
		click(7, R.id.tob2_txt);
		assertEquals(View.VISIBLE, view(7, R.id.table_ll_2).getVisibility());
		assertEquals(View.GONE, view(7, R.id.table_ll_1).getVisibility());
		click(7, R.id.tob1_txt);
		assertEquals(View.VISIBLE, view(7, R.id.table_ll_1).getVisibility());
		settle();
		// settle lets the visit sent by opening the detail reach the server before the count is
		// read back from it.
		assertEquals("421", WebServiceCommon.GetCanTingInfo("1", "").Visit);
		// another restaurant replaces the lists: one without deals hides the deals
		click(7, R.id.back_btn);
		open("兰州牛肉面馆");
		// For a restaurant with no deals, c_rlprice hides instead of keeping the previous
		// restaurant's deals.
		assertEquals(View.GONE, view(7, R.id.c_rlprice).getVisibility());
		assertEquals(1, list(7, R.id.user_comment_list).getCount());
		assertEquals("暂无全景", text(7, R.id.panorama_go));
	}

	@Test
	public void likeAsksForLoginOnceAndCountsOnce() throws Exception {
		open("蜀香川菜馆");
		click(7, R.id.praise);
		login("13800138000", "123456");
		assertEquals(7, current());
		// The login returns to the detail and completes the pending like, raising the count to 22
		// without a second tap.
		waitFor(() -> text(7, R.id.praise).equals("22"));
		click(7, R.id.praise);
		assertEquals(7, current());
		// No login is asked for again; the repeat only shows a toast and leaves the count at 22.
		waitForToast("不可重复赞");
		assertEquals("22", text(7, R.id.praise));
	}

	private boolean isFavourite(long id) {
		CanTingCollect favourites = WebServiceCommon.GetCanTingCollect("1");
		// A null answer from the server counts as not a favourite; each entry's Targetid is
		// compared with the restaurant id.
		return favourites != null && favourites.List.stream().anyMatch(f -> f.Targetid == id);
	}

	@Test
	public void favouriteTurnsOnAndOff() throws Exception {
		open("湖畔人家");
		click(7, R.id.Favorite);
		login("美食家", "123456");
		// The background drawable is the favourite state the page shows; the server's own list is
		// checked after each change.
		waitFor(() -> background(view(7, R.id.Favorite)) == R.drawable.favorites_btn_on);
		assertTrue(isFavourite(1));
		click(7, R.id.Favorite);
		waitFor(() -> background(view(7, R.id.Favorite)) == R.drawable.favorites_btn);
		assertFalse(isFavourite(1));
		// the detail shows the user's own favourites
		click(7, R.id.back_btn);
		open("老街铜锅涮肉");
		// This restaurant opens already marked, so the detail reads the logged-in user's
		// favourites instead of starting unmarked.
		assertEquals(R.drawable.favorites_btn_on, background(view(7, R.id.Favorite)));
	}

	@Test
	public void commentShowsFirstAndIsKept() throws Exception {
		open("巷口小笼包");
		click(7, R.id.tob2_txt);
		type(7, R.id.content_txt, "小笼包皮薄汁多");
		click(7, R.id.submit_btn);
		login("13800138000", "123456");
		// The tab title's count moving to 2 signals that the posted comment was stored and the
		// list reloaded.
		waitFor(() -> text(7, R.id.tob2_txt).equals("用户点评(2)"));
		View top = list(7, R.id.user_comment_list).getAdapter().getView(0, null, list(7, R.id.user_comment_list));
		assertEquals("美食家", ((android.widget.TextView) top.findViewById(R.id.user_txt)).getText().toString());
		assertEquals("小笼包皮薄汁多", ((android.widget.TextView) top.findViewById(R.id.info_txt)).getText().toString());
		assertEquals("", text(7, R.id.content_txt));
		CanTingInfo kept = WebServiceCommon.GetCanTingInfo("6", "");
		// Read back from the server, the new comment comes first there too.
		assertEquals("小笼包皮薄汁多", kept.Commenton.get(0).sContent);
	}

	@Test
	public void callDialsTheRestaurant() throws Exception {
		open("湖畔人家");
		click(7, R.id.btn_call);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in, which needs no call
		// permission.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-87000001", dial.getDataString());
	}

	private void navigate(int choice) {
		view(7, R.id.h_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// h_right on the detail opens a choice dialog; items 0 and 1 start the two kinds of map
		// intent checked below.
		shadowOf(dialog).clickOnItem(choice);
	}

	@Test
	public void navigationStartsTheMapAppOrSaysWhy() throws Exception {
		open("湖畔人家");
		navigate(0);
		// Item 0 needs the user's position, so without a fix it only toasts and starts nothing.
		assertEquals("获取不到当前位置", toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		locate(30.2741, 120.1551);
		navigate(0);
		Intent simulated = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, simulated.getAction());
		// The geo URI centres on the restaurant's coordinates and labels the pin with its name.
		assertEquals("geo:30.2589,120.1481?q=30.2589,120.1481(湖畔人家)", simulated.getDataString());
		navigate(1);
		assertEquals("google.navigation:q=30.2589,120.1481", shadowOf(activity).getNextStartedActivity().getDataString());
		click(7, R.id.back_btn);
		open("兰州牛肉面馆");
		navigate(1);
		// Item 1 needs only the restaurant's coordinates; a restaurant without them gets this
		// toast.
		assertEquals("该餐厅没有设置导航终点", toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void panoramaShowsItsFacesAndReturns() throws Exception {
		open("老街铜锅涮肉");
		click(7, R.id.panorama_go);
		assertEquals(26, current());
		assertEquals("铜锅大厅", text(26, R.id.h_name));
		assertEquals("", GlobalValue.paid);
		for (int face : new int[] { R.id.pano_top, R.id.pano_bottom, R.id.pano_north, R.id.pano_south, R.id.pano_west, R.id.pano_east }) {
			// Each of the six cube faces must get an image before the test goes back.
			waitFor(() -> shows(view(26, face)));
		}
		back();
		assertEquals(7, current());
		assertEquals("老街铜锅涮肉", text(7, R.id.caiting_name));
	}

	@Test
	public void filterButtonOpensAndClosesTheSideMenu() throws Exception {
		findFood();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		click(1, R.id.h_right);
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		click(1, R.id.h_right);
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		// the menu's rows filter the list to takeaway restaurants and back to all
		click(1, R.id.h_right);
		// performClick returns true only when a click listener ran, so this also checks that the
		// menu row is wired up.
		assertTrue(activity.findViewById(R.id.menu_take).performClick());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		// Picking a row closes the menu at once, but the filtered list arrives later, hence the
		// wait on the count.
		waitFor(() -> list(1, R.id.f_list).getCount() == 4);
		assertArrayEquals(new String[] { "蜀香川菜馆", "塞纳河西餐厅", "兰州牛肉面馆", "巷口小笼包" }, names());
		click(1, R.id.h_right);
		assertTrue(activity.findViewById(R.id.menu_all).performClick());
		waitFor(() -> list(1, R.id.f_list).getCount() == 6);
		// back closes a shown menu and leaves the page as it is
		click(1, R.id.h_right);
		back();
		assertFalse(activity.getSlidingMenu().isMenuShowing());
		assertEquals(1, current());
	}

	@Test
	public void withoutTheServiceTheDetailSaysTimeoutAndStaysUsable() throws Exception {
		open("湖畔人家");
		click(7, R.id.back_btn);
		// Stopping the server and pointing the HTTP proxy at its port means requests sent through
		// the proxy cannot reach the service.
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		clickItem(1, R.id.f_list, 1);
		waitForToast("网络连接超时，请稍后再试");
		waitFor(() -> !loadingShown());
		click(7, R.id.tob2_txt);
		click(7, R.id.back_btn);
		assertEquals(1, current());
		// a failed pull keeps the rows shown
		org.robolectric.shadows.ShadowToast.reset();
		pull(view(1, R.id.f_list));
		waitForToast("网络连接超时，请稍后再试");
		assertEquals(6, names().length);
	}
}
