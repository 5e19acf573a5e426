/*
 * Checks that the find-food and share lists load 20 rows at first and fetch the next page when the
 * last row is selected. Paging stops with the empty-data toast once a page comes back empty.
 * dataDir returns a directory holding an enlarged copy of the seed, so that each list spans two
 * pages.
 */
package com.ixlenix.catefind;

import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;

/** Lists of more than 20 load page after page as the user scrolls to their end. */
public class PagingTest extends AppTestBase {

	/** The seed with 20 more restaurants (26 in all) and 20 more shares (25 in all). */
	@Override
	protected String dataDir() throws Exception {
		Path seedDir = Paths.get("stubs/server/deservoo").toAbsolutePath();
		JsonObject seed = JsonParser.parseString(Files.readString(seedDir.resolve("seed.json"))).getAsJsonObject();
		JsonArray restaurants = seed.getAsJsonArray("restaurants");
		for (int i = 0; i < 20; i++) {
			// Each copy of the second seeded restaurant gets its own id (100 to 119) and name, and
			// its menu is emptied; the 26-name set below can only reach 26 if no row repeats
			// across pages.
			JsonObject copy = restaurants.get(1).deepCopy().getAsJsonObject();
			copy.addProperty("id", 100 + i);
			copy.addProperty("name", "分店" + i);
			copy.add("menu", new JsonArray());
			restaurants.add(copy);
		}
		JsonArray shares = seed.getAsJsonArray("shares");
		for (int i = 0; i < 20; i++) {
			JsonObject copy = shares.get(0).deepCopy().getAsJsonObject();
			copy.addProperty("id", 100 + i);
			copy.addProperty("title", "分享" + i);
			shares.add(copy);
		}
		Path dir = Files.createTempDirectory("deservoo");
		Files.writeString(dir.resolve("seed.json"), seed.toString(), StandardCharsets.UTF_8);
		// The photos directory is linked from the stock seed, so image paths under the new
		// directory still resolve.
		Files.createSymbolicLink(dir.resolve("photos"), seedDir.resolve("photos"));
		return dir.toString();
	}

	@Test
	public void findFoodLoadsTheNextPageAtTheEnd() throws Exception {
		tab(R.id.rb_news_center);
		waitForList(1, R.id.f_list);
		ListView list = (ListView) view(1, R.id.f_list);
		assertEquals(20, list.getCount());
		// Row 19 is the last of the first page of 20, and selecting it triggers the next request;
		// a count of 26 means the remaining 6 came on page two.
		list.setSelection(19);
		waitFor(() -> list.getCount() == 26);
		java.util.Set<String> names = new java.util.HashSet<>();
		for (int i = 0; i < 26; i++) {
			names.add(row(1, R.id.f_list, i, R.id.f_name));
		}
		assertEquals(26, names.size());
		// the page after the last is empty: paging stops there
		list.setSelection(25);
		waitForToast("暂无数据");
		assertEquals(26, list.getCount());
	}

	@Test
	public void shareListLoadsTheNextPageAtTheEnd() throws Exception {
		tab(R.id.rb_smart_service);
		click(2, R.id.d_rl1);
		waitForList(10, R.id.share_list);
		ListView list = (ListView) view(10, R.id.share_list);
		assertEquals(20, list.getCount());
		list.setSelection(19);
		waitFor(() -> list.getCount() == 25);
		list.setSelection(24);
		waitForToast("暂无数据");
		assertEquals(25, list.getCount());
	}
}
