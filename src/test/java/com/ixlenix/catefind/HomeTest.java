/*
 * Robolectric tests of the home page, pager index 0, against the test server's seed data. They
 * cover the grid tiles, specials, the timed banner, search, pull-to-refresh, and behaviour when
 * the server is gone. Tiles lead to page 1 (find food, with distance and type filters), 5 (all
 * categories), 8 (featured dishes) and 9 (deals), while rows and banner taps lead to article page
 * 6 and restaurant page 7. The expected names and counts come from the seed, so any change to the
 * seed means changing these asserts.
 */
package com.ixlenix.catefind;

import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlenix.catefind.bean.CanTing;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

	@Test
	public void homePageShowsTheServiceContent() throws Exception {
		String[] tiles = { "特色", "特价", "附近", "外卖", "火锅", "西餐", "清真", "分类" };
		// The eight tiles must appear in this exact order; row() calls the adapter's getView, so
		// items off screen can be read as well.
		assertEquals(8, list(0, R.id.h_gv1).getCount());
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(tiles[i], row(0, R.id.h_gv1, i, R.id.m1_txt_name));
		}
		assertEquals(6, list(0, R.id.h_gv2).getCount());
		assertEquals("双人湖景套餐", row(0, R.id.h_gv2, 0, R.id.h_caiping_name));
		assertEquals("西湖醋鱼+东坡肉+龙井虾仁+两份米饭", row(0, R.id.h_gv2, 0, R.id.h_canting_name));
		View special = list(0, R.id.h_gv2).getAdapter().getView(0, null, list(0, R.id.h_gv2));
		TextView struck = (TextView) special.findViewById(R.id.h_price);
		assertEquals("￥298", struck.getText().toString());
		// The original price is struck through; the current price fits the 8.5折 shown for the same
		// deal on page 9, since 298 × 0.85 = 253.3, shown as ￥253.
		assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("￥253", ((TextView) special.findViewById(R.id.h_price_now)).getText().toString());
		assertEquals(2, list(0, R.id.h_list1).getCount());
		assertEquals("湖畔人家", row(0, R.id.h_list1, 0, R.id.canting_name));
		assertEquals("￥120", row(0, R.id.h_list1, 0, R.id.canting_price));
		// the banner shows the service's pictures with one dot each, and moves on every 2 s
		ViewPager banner = (ViewPager) view(0, R.id.viewpager1);
		LinearLayout dots = (LinearLayout) view(0, R.id.viewpager1_ll);
		assertEquals(3, dots.getChildCount());
		waitFor(() -> shows(banner.getChildAt(0)));
		assertEquals(0, banner.getCurrentItem());
		// Advancing the main looper by 2 s moves the banner to item 1 and moves the highlighted
		// dot with it.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(1, banner.getCurrentItem());
		assertEquals(R.drawable.dian_on, background(dots.getChildAt(1)));
		assertEquals(R.drawable.dian, background(dots.getChildAt(0)));
	}

	@Test
	public void pullOnTheHomePageReloadsIt() throws Exception {
		// A 200 px pull on the scroll view shows a "加载中..." ProgressDialog; once it closes, the
		// specials grid again holds six items.
		pull(view(0, R.id.home_scroll));
		assertTrue(loadingShown());
		assertEquals("加载中...", shadowOf((android.app.ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getMessage());
		waitFor(() -> !loadingShown());
		assertEquals(6, list(0, R.id.h_gv2).getCount());
	}

	@Test
	public void gridTilesOpenTheirPages() throws Exception {
		// 附近 needs the user's location: the device reports the city centre
		locate(30.2741, 120.1551);
		// Tiles 2, 3 and 4 all open page 1 with different presets: tile 2 limits results to 1 km
		// around the reported location (one match), tile 3 sets no limit (four), and tile 4
		// presets the 火锅 type.
		int[] tiles = { 2, 3, 4 };
		String[] distance = { "1公里内", "距离不限", "距离不限" };
		String[] type = { "分类不限", "分类不限", "火锅" };
		String[][] names = { { "蜀香川菜馆" }, { "蜀香川菜馆", "塞纳河西餐厅", "兰州牛肉面馆", "巷口小笼包" }, { "老街铜锅涮肉" } };
		waitFor(() -> com.ixlenix.catefind.bean.UserInfo.Latitude == 30.2741);
		for (int t = 0; t < tiles.length; t++) {
			clickItem(0, R.id.h_gv1, tiles[t]);
			assertEquals(1, current());
			waitForList(1, R.id.f_list);
			assertEquals(distance[t], text(1, R.id.f_distance));
			assertEquals(type[t], text(1, R.id.f_Type));
			assertEquals(names[t].length, list(1, R.id.f_list).getCount());
			for (int i = 0; i < names[t].length; i++) {
				assertEquals(names[t][i], row(1, R.id.f_list, i, R.id.f_name));
			}
			// These presets must leave the shared GlobalValue filter fields at the values
			// AppTestBase reset them to.
			assertEquals(0, GlobalValue.Typeid);
			assertFalse(GlobalValue.IsRange || GlobalValue.IsTake);
			click(1, R.id.back_btn);
			assertEquals(0, current());
		}
		// Tiles 0, 1 and 7 open pages 8, 9 and 5, and back returns home after each one.
		int[] pages = { 8, 9, 5 };
		int[] positions = { 0, 1, 7 };
		for (int i = 0; i < pages.length; i++) {
			clickItem(0, R.id.h_gv1, positions[i]);
			assertEquals(pages[i], current());
			back();
			assertEquals(0, current());
		}
	}

	@Test
	public void searchOpensFindFoodWithTheMatches() throws Exception {
		EditText key = (EditText) view(0, R.id.et_key);
		key.setText("蜀香");
		// The search key appears in page 1's own field, and GlobalValue.key is already empty again
		// once the page has switched.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(1, current());
		assertEquals("", GlobalValue.key);
		waitForList(1, R.id.f_list);
		assertEquals("蜀香", text(1, R.id.et_key));
		assertEquals(1, list(1, R.id.f_list).getCount());
		assertEquals("蜀香川菜馆", row(1, R.id.f_list, 0, R.id.f_name));
	}

	@Test
	public void bannerTapOpensTheArticleAndItsRestaurant() throws Exception {
		View banner = view(0, R.id.viewpager1);
		// A down and an up at the same point count as a tap and open page 6 for the current banner
		// item; CanTing.Name then holds that item's restaurant.
		touch(banner, MotionEvent.ACTION_DOWN, 50, 50);
		touch(banner, MotionEvent.ACTION_UP, 50, 50);
		assertEquals(6, current());
		String title = text(6, R.id.h_name);
		assertFalse(title.isEmpty());
		assertEquals("进入" + CanTing.Name, text(6, R.id.canting_name));
		click(6, R.id.canting_name);
		assertEquals(7, current());
		// Going back from the restaurant must restore page 6 with its title unchanged.
		waitFor(() -> text(7, R.id.h_name).equals(CanTing.Name));
		click(7, R.id.back_btn);
		assertEquals(6, current());
		assertEquals(title, text(6, R.id.h_name));
		click(6, R.id.back_btn);
		assertEquals(0, current());
	}

	@Test
	public void aDragOnTheBannerIsNoTap() throws Exception {
		View banner = view(0, R.id.viewpager1);
		touch(banner, MotionEvent.ACTION_DOWN, 50, 50);
		// A 100 px horizontal move between down and up counts as a drag, so no page opens.
		touch(banner, MotionEvent.ACTION_MOVE, 150, 50);
		touch(banner, MotionEvent.ACTION_UP, 150, 50);
		assertEquals(0, current());
	}

	@Test
	public void specialsAndPanoramaRowsOpenTheirArticle() throws Exception {
		clickItem(0, R.id.h_gv2, 0);
		assertEquals(6, current());
		assertEquals("双人湖景套餐", text(6, R.id.h_name));
		click(6, R.id.back_btn);
		clickItem(0, R.id.h_list1, 0);
		assertEquals(6, current());
		assertEquals("进入湖畔人家", text(6, R.id.canting_name));
	}

	@Test
	public void allCategoriesShowTheirPicturesAndFilterFindFood() throws Exception {
		clickItem(0, R.id.h_gv1, 7);
		assertEquals(5, current());
		waitForList(5, R.id.gridView1);
		AdapterView<?> grid = list(5, R.id.gridView1);
		assertEquals(6, grid.getCount());
		// Category pictures load asynchronously, so the first one is awaited.
		waitFor(() -> shows(grid.getChildAt(0).findViewById(R.id.type_img)));
		// Category 1 opens find food with 川菜 as its type filter and one match.
		clickItem(5, R.id.gridView1, 1);
		assertEquals(1, current());
		assertEquals("川菜", text(1, R.id.f_Type));
		waitForList(1, R.id.f_list);
		assertEquals("蜀香川菜馆", row(1, R.id.f_list, 0, R.id.f_name));
		assertEquals(1, list(1, R.id.f_list).getCount());
	}

	@Test
	public void featuredDishesOpenTheirRestaurant() throws Exception {
		clickItem(0, R.id.h_gv1, 0);
		waitForList(8, R.id.list1);
		assertEquals(7, list(8, R.id.list1).getCount());
		String dish = row(8, R.id.list1, 0, R.id.canting_name);
		assertFalse(dish.isEmpty());
		clickItem(8, R.id.list1, 0);
		assertEquals(7, current());
		waitFor(() -> !text(7, R.id.caiting_name).isEmpty());
		click(7, R.id.back_btn);
		assertEquals(8, current());
	}

	@Test
	public void dealsShowTheirDetailAndReturn() throws Exception {
		clickItem(0, R.id.h_gv1, 1);
		waitForList(9, R.id.list1);
		assertEquals(6, list(9, R.id.list1).getCount());
		assertEquals("双人湖景套餐", row(9, R.id.list1, 0, R.id.d_name));
		assertEquals("8.5折", row(9, R.id.list1, 0, R.id.d_discount));
		assertTrue(row(9, R.id.list1, 0, R.id.f_validity).startsWith("有效期:"));
		View deal = list(9, R.id.list1).getAdapter().getView(0, null, list(9, R.id.list1));
		assertEquals(R.drawable.star5, background(deal.findViewById(R.id.f_star)));
		clickItem(9, R.id.list1, 0);
		assertEquals(6, current());
		assertEquals("双人湖景套餐", text(6, R.id.h_name));
		// Opened from a deal, the article page hides re_bar, and back returns to the deals page.
		assertEquals(View.GONE, view(6, R.id.re_bar).getVisibility());
		back();
		assertEquals(9, current());
	}

	@Test
	public void withoutTheServiceThePagesSayTimeoutAndStayUsable() throws Exception {
		// With the server stopped and the HTTP proxy pointed at its closed port, every request
		// fails. Each tile must then show the timeout toast, close its loading dialog and still
		// let back return home.
		server.stop();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		for (int tile : new int[] { 0, 1, 7 }) {
			clickItem(0, R.id.h_gv1, tile);
			waitForToast("网络连接超时，请稍后再试");
			// Clearing the toasts stops this tile's toast from satisfying the next tile's wait.
			org.robolectric.shadows.ShadowToast.reset();
			assertFalse(loadingShown());
			back();
			assertEquals(0, current());
		}
		// a failed pull keeps the home content: its tiles still open their pages
		pull(view(0, R.id.home_scroll));
		waitForToast("网络连接超时，请稍后再试");
		// After the failed reload the tiles still work, and tile 4 opens page 1 with its 火锅
		// preset.
		clickItem(0, R.id.h_gv1, 4);
		assertEquals(1, current());
		assertEquals("火锅", text(1, R.id.f_Type));
	}
}
