/*
 * Hosts all of the app's pages in one view pager: initData builds thirty BasePage objects in a
 * fixed order, so a page's index is its address for setCurrentItem and switchHomeFragment. Four
 * radio tabs map to pages 0 to 3. Each page change runs that page's initData and sets the sliding
 * menu's touch mode, so swiping is possible only on page 1. The page field tracks the last page
 * selected and takes back-key handling, and BackScreen, call and GetActivity forward work to that
 * page or to MainActivity.
 */
package com.ixlenix.catefind.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.MainActivity;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BaseFragment;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.home.AboutPage;
import com.ixlenix.catefind.home.AccountControlPage;
import com.ixlenix.catefind.home.AllTypePage;
import com.ixlenix.catefind.home.CanTingAboutPage;
import com.ixlenix.catefind.home.CanTingCollectPage;
import com.ixlenix.catefind.home.CanTingCommentPage;
import com.ixlenix.catefind.home.CanTingPage;
import com.ixlenix.catefind.home.DiscoveryPage;
import com.ixlenix.catefind.home.FeedbackPage;
import com.ixlenix.catefind.home.FindFoodPage;
import com.ixlenix.catefind.home.ForgetPawd1Page;
import com.ixlenix.catefind.home.ForgetPawd2Page;
import com.ixlenix.catefind.home.FunctionPage;
import com.ixlenix.catefind.home.LocalityBargainPage;
import com.ixlenix.catefind.home.LocalityFeaturePage;
import com.ixlenix.catefind.home.LoginPage;
import com.ixlenix.catefind.home.MyCollectPage;
import com.ixlenix.catefind.home.MySharePage;
import com.ixlenix.catefind.home.PanoramaPage;
import com.ixlenix.catefind.home.Register1Page;
import com.ixlenix.catefind.home.Register2Page;
import com.ixlenix.catefind.home.ShakePage;
import com.ixlenix.catefind.home.ShareCommentPage;
import com.ixlenix.catefind.home.ShareInfoPage;
import com.ixlenix.catefind.home.SharePage;
import com.ixlenix.catefind.home.SubmitShareInfoPage;
import com.ixlenix.catefind.home.UpdatePawdPage;
import com.ixlenix.catefind.home.UpdateUserInfoPage;
import com.ixlenix.catefind.home.UserInfoPage;
import com.ixlenix.catefind.home.WeepPage;
import com.ixlenix.catefind.view.CustomViewPager;
import com.ixlenix.catefind.view.LazyViewPager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

	//主页的RadioGroup
	@ViewInject(R.id.main_radio)
	private RadioGroup main_radio;
	//默认功能按键按下
	private int checkedId=R.id.rb_function;
	//展示页面容器
	@ViewInject(R.id.viewpager)
	private CustomViewPager viewpager;
	/**
	 * Order here is the page address: 0 FunctionPage, 1 FindFoodPage, 2 DiscoveryPage, 3
	 * AccountControlPage, 7 CanTingPage, and so on; inserting or moving a page shifts every later
	 * index that callers pass.
	 */
	List<BasePage> list=new ArrayList<BasePage>();
	private View view;
	/**
	 * Set only in onPageSelected, so it stays null until the first page change is reported.
	 */
	private BasePage page;
	//初始化布局文件
	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.frag_home2, null);
		ViewUtils.inject(this, view);//注入控件
		return view;
	}
	//初始化数据
	@Override
	public void initData(Bundle savedInstanceState) {
		// Locked until page 1 is selected.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//禁止滑出侧边菜单
		list.add(new FunctionPage(ct, this));	
		list.add(new FindFoodPage(ct, this));
		list.add(new DiscoveryPage(ct, this));
		list.add(new AccountControlPage(ct, this));
		list.add(new ShakePage(ct, this));
		list.add(new AllTypePage(ct, this));
		list.add(new CanTingAboutPage(ct, this));
		list.add(new CanTingPage(ct, this));
		list.add(new LocalityFeaturePage(ct, this));
		list.add(new LocalityBargainPage(ct, this));
		list.add(new SharePage(ct, this));
		list.add(new WeepPage(ct, this));
		list.add(new UserInfoPage(ct, this));
		list.add(new UpdateUserInfoPage(ct, this));
		list.add(new UpdatePawdPage(ct, this));
		list.add(new LoginPage(ct, this));
		
		list.add(new Register1Page(ct, this));
		list.add(new MySharePage(ct, this));
		list.add(new MyCollectPage(ct, this));
		list.add(new FeedbackPage(ct, this));
		list.add(new AboutPage(ct, this));
		list.add(new ShareInfoPage(ct, this));
		list.add(new SubmitShareInfoPage(ct, this));
		list.add(new Register2Page(ct, this));
		list.add(new ForgetPawd1Page(ct, this));
		list.add(new ForgetPawd2Page(ct, this));
		list.add(new PanoramaPage(ct, this));
		list.add(new CanTingCollectPage(ct, this));
		list.add(new CanTingCommentPage(ct, this));
		list.add(new ShareCommentPage(ct, this));
		
		// Only page 0 is loaded up front; every other page gets initData each time onPageSelected
		// reports it, so a page may run it many times.
		list.get(0).initData();//初始化首页
		HomePageAdapter adapter=new HomePageAdapter(ct, list);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 1, FindFoodPage, is the only page whose side menu can be swiped open;
				// BackScreen depends on that page being current.
				if (1==position) {
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);//设置滑动为可以全屏划出的模式
				}else {
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);//禁止滑出侧边菜单
				}
				page=list.get(position);
				page.initData();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		//实现RadioGroup的监听事件
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Tab ids map to pages 0 to 3; only the first tab sets isplay to true, which
				// matches switchHomeFragment(0).
				switch (checkedId) {
				case R.id.rb_function:
					GlobalValue.isplay=true;
					viewpager.setCurrentItem(0,false);
					break;
				case R.id.rb_news_center:
					GlobalValue.isplay=false;
					viewpager.setCurrentItem(1,false);
					break;
				case R.id.rb_smart_service:
					GlobalValue.isplay=false;
					viewpager.setCurrentItem(2,false);
					break;
				case R.id.rb_gov_affairs:
					GlobalValue.isplay=false;
					viewpager.setCurrentItem(3,false);
					break;
			
				default:
					break;
				}
			}
		});
		// If rb_function is not already checked, this fires the listener above, which sets isplay
		// true and moves to page 0.
		main_radio.check(checkedId);//选择默认选项		
	}
	//显示导航栏，并跳转到相应的位置
	public void switchHomeFragment(int item)
	{
		// The bar is shown first, so a page that called hidebar gets it back on any navigation
		// through here.
		showbar();
		if (0==item) {
			
			GlobalValue.isplay=true;
		}else {
			GlobalValue.isplay=false;
		}
		// The bar's check follows the page, so a tab tapped later is a change that its listener sees.
		int[] tabs={R.id.rb_function,R.id.rb_news_center,R.id.rb_smart_service,R.id.rb_gov_affairs};
		// Only indices 0 to 3 have tabs: for item 7 the check is skipped, the old tab stays
		// checked and the pager moves straight to CanTingPage.
		if (item<tabs.length) {
			main_radio.check(tabs[item]);
		}
		viewpager.setCurrentItem(item,false);
	}
	//隐藏导航栏
	public void hidebar()
	{
		main_radio.setVisibility(View.GONE);
	}
	//显示导航栏
	public void showbar()
	{
		main_radio.setVisibility(View.VISIBLE);
	}
	//返回键处理：功能页面返回true，其他页面交给当前页面处理
	public boolean OnKeyBack() {	
		// Page 0 answers true itself; any other index goes to page, the page onPageSelected
		// reported last.
		if (viewpager.getCurrentItem()==0) {
			return true;
		}else {
			return page.OnKeyBack();
		}
	}
	/**
	 * Each page's view is built once in its BasePage constructor, so the adapter only attaches and
	 * detaches those same views, and because the view itself is the key, isViewFromObject compares
	 * references.
	 */
	class HomePageAdapter extends PagerAdapter
	{
		private Context ct;
		private List<BasePage> list;
		public HomePageAdapter(Context ct,List<BasePage> list)
		{
			this.ct=ct;
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position).getRootView());
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The returned view is the key the pager later hands back to isViewFromObject and
			// destroyItem.
			container.addView(list.get(position).getRootView(), 0);  
			return list.get(position).getRootView();
			
		}	
	}
	/**
	 * Requires the host activity to be MainActivity, as GetActivity does.
	 */
	public void call(String tel) {
		((MainActivity)getActivity()).call(tel);
	}
	
	/**
	 * The cast expects FindFoodPage, index 1, to be current, which is the page where the side menu
	 * can be swiped open; MenuFragment2 calls this with its filter.
	 */
	public void BackScreen(String area)
	{
		((FindFoodPage)list.get(viewpager.getCurrentItem())).BackScreen(area);
	}
	public MainActivity GetActivity()
	{
		return (MainActivity) this.getActivity();
	}
}
