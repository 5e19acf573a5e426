package com.ixlenix.catefind;

import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsOnHomeAndEachTabShowsItsPage() throws Exception {
		assertEquals(0, current());
		RadioGroup bar = (RadioGroup) activity.findViewById(R.id.main_radio);
		assertEquals(View.VISIBLE, bar.getVisibility());
		int[] tabs = { R.id.rb_news_center, R.id.rb_smart_service, R.id.rb_gov_affairs, R.id.rb_function };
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
		bar.check(R.id.rb_news_center);
		settle();
		assertEquals(1, current());
	}
}
