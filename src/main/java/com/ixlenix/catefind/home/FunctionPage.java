/*
 * Builds and drives the app's home screen: a pull-to-refresh page with an auto-playing ad pager, a
 * second recommendation pager, a category grid, a specials grid and a restaurant list. initView
 * must run before initData, because initData wires listeners onto the views that initView finds.
 * init fetches a HomeInfo on a background thread, then on the UI thread stores it in homeinfo and
 * builds the pager images and dots. It then creates or refreshes the adapters, which all read
 * homeinfo live. Taps on any section copy the chosen entry into static CanTing or GlobalValue
 * fields, then ask the HomeFragment to switch pages, so those fields must be set before the switch
 * call.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.HomeInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.view.NoScrollGridView;
import com.ixlenix.catefind.view.NoScrollListView;
import com.ixlenix.catefind.webservice.WebServiceCommon;

//  主页
public class FunctionPage extends BasePage implements
		AdapterView.OnItemClickListener, OnTouchListener,
		OnEditorActionListener, OnClickListener {

	private static final int image1id = 1;
	private static final int image2id = 2;
	private static final String TAG = "FunctionPage";
	private NoScrollListView h_list;
	private ViewPager viewpager1;// 广告轮播
	private ViewPager viewpager2;// 当季推荐轮播
	private PageAdapter1 pageadapter1;
	private PageAdapter2 pageadapter2;
	private HomeFragment hf;
	private EditText et_key;
	private PullToRefreshScrollView home_scroll;
	private ImageView[] mImageViews;// 广告图片
	private LinearLayout viewpager1_ll;

	private ImageView[] mImageViews2;// 当季推荐图片
	private LinearLayout viewpager2_ll;

	private ImageView[] dian1;// 页卡一的点、
	private ImageView[] dian2;// 页卡二的点、

	private Viewpage1changge viewpage1changge;
	private Viewpage2changge viewpage2changge;

	/**
	 * Index into RecommendTopADV of the ad pager's visible page, kept in range by the modulo in
	 * Viewpage1changge; a tap on the pager opens this entry.
	 */
	private int selectItem1;
	/**
	 * Same role as selectItem1, for RecommendWeek_A and the second pager.
	 */
	private int selectItem2;

	/**
	 * Raw pager position the next auto-play tick moves to; pager positions are unbounded and
	 * mapped to images by modulo.
	 */
	private int viewpagerselectItem1;

	/**
	 * Shared by both pagers: set on ACTION_DOWN and cleared by any ACTION_MOVE, so only a press
	 * released without movement counts as a tap.
	 */
	private boolean isviewpageclick;// viewpager是否在点击

	/**
	 * Down point of the last touch on viewpager2 only, used to judge whether a drag is mostly
	 * vertical or horizontal.
	 */
	private float Xcoordinate;
	private float Ycoordinate;

	private LayoutInflater inflater;

	/**
	 * Chooses the loading dialog style and whether auto-play starts; init clears it after each
	 * load, success or not.
	 */
	private boolean isPullToRefresh;
	private HomeInfo homeinfo;
	private NoScrollGridView h_gv1;
	private NoScrollGridView h_gv2;

	private typeAdapter typeadapter;

	private cantingAdapter cantingadapter;

	/**
	 * Labels for grid cells 0–3 and 7; cells 4–6 take their text from the server, so entries 4–6
	 * here are never shown.
	 */
	private String[] typenames = { "特色", "特价", "附近", "外卖", "清真", "西餐", "酒吧",
			"分类" };

	/**
	 * Icons matching typenames index for index.
	 */
	private int[] typeimg = { R.drawable.type2, R.drawable.type1,
			R.drawable.type3, R.drawable.type4, R.drawable.type5,
			R.drawable.type6, R.drawable.type7, R.drawable.type8 };

	private caipinAdapter caipinadapter;
	private ImageView home_right;
	private BitmapUtils bitmapUtils = new BitmapUtils(ct);

	/**
	 * Runs on the thread that creates the page, so the auto-play runnable touches viewpager1 on
	 * that thread.
	 */
	Handler handler = new Handler();
	// 自动轮播广告页
	Runnable runnable = new Runnable() {

		// Each tick shows viewpagerselectItem1 and then increments it, and reposts itself after
		// 2000 ms. When GlobalValue.isplay is false at a tick, nothing is reposted, so the chain
		// ends until init posts it again.
		public void run() {
			if (GlobalValue.isplay) {
				Log.i(TAG, "收到切换");
				viewpager1.setCurrentItem(viewpagerselectItem1++);
				handler.postDelayed(this, 2000);
			}
		}
	};

	public FunctionPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.home_layout, null, false);
		h_gv1 = (NoScrollGridView) view.findViewById(R.id.h_gv1);
		h_gv2 = (NoScrollGridView) view.findViewById(R.id.h_gv2);

		h_list = (NoScrollListView) view.findViewById(R.id.h_list1);
		viewpager1 = (ViewPager) view.findViewById(R.id.viewpager1);
		viewpager2 = (ViewPager) view.findViewById(R.id.viewpager2);

		// 整个刷新框
		home_scroll = (PullToRefreshScrollView) view
				.findViewById(R.id.home_scroll);
		viewpager2_ll = (LinearLayout) view.findViewById(R.id.viewpager2_ll);
		viewpager1_ll = (LinearLayout) view.findViewById(R.id.viewpager1_ll);
		et_key = (EditText) view.findViewById(R.id.et_key);
		home_right=(ImageView) view.findViewById(R.id.home_right);

		return view;
	}

	@Override
	public void initData() {
		// The pager starts at position 0, so starting at 1 makes the first tick advance to the
		// second ad.
		viewpagerselectItem1 = 1;
		viewpager1.setOnTouchListener(this);
		viewpager2.setOnTouchListener(this);// 设置viewpager为触摸监听
		home_right.setOnClickListener(this);
		selectItem1 = 0;
		selectItem2 = 0;
		isviewpageclick = false;
		et_key.setText("");
		et_key.setOnEditorActionListener(this);
		h_gv1.setOnItemClickListener(this);

		h_list.setOnItemClickListener(this);
		h_gv1.setOnItemClickListener(this);

		h_gv2.setOnItemClickListener(this);

		h_list.setOnItemClickListener(this);
		h_list.setScrollContainer(false);
		h_gv1.setScrollContainer(false);
		h_gv2.setScrollContainer(false);
		
		
		// A pull marks the load as a refresh, so init uses the text dialog and does not start a
		// second auto-play chain.
		home_scroll.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				isPullToRefresh = true;
				init();
			}
		});

		// homeinfo is set only on a successful load, so a later initData fetches again only if
		// nothing has loaded yet; otherwise reloading is left to pull-to-refresh.
		if (homeinfo == null) {
			init();
		}
	}

	private void init() {
		// Each dialog style is paired with its own Destroy call in the posted block, chosen by the
		// same flag.
		if (isPullToRefresh) {
			DialogUtils.ShowLoading(ct, "加载中...");
		} else {
			DialogUtils.ShowLoading_BG(ct);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// This network call runs off the UI thread; the result may be null on failure, which
				// the posted block checks before touching any adapter.
				final HomeInfo result = WebServiceCommon
						.GetHomeInfo(10003);

				// Moves back to the UI thread before touching views, because the fetch ran on a
				// plain background thread.
				view.post(new Runnable() {

					@Override
					public void run() {
						if (isPullToRefresh) {
							DialogUtils.DestroyLoading();
						} else {
							DialogUtils.DestroyLoading_BG();
						}
						// The adapters and handlers read homeinfo, so it is replaced only here on
						// the UI thread, and a failed load keeps the content already shown.
						if (result != null) {
							homeinfo = result;
						}
						// The screen is rebuilt only when GlobalValue.IsTime is set and the result
						// is non-null; otherwise exactly one toast is shown, time taking priority.
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (result == null) {
							ToastUtils.NoData(ct);
						} else {

							// Adapters are created once and afterwards only notified, since each
							// reads homeinfo on every call and needs no new data passed in.
							if (typeadapter == null) {
								typeadapter = new typeAdapter();
								h_gv1.setAdapter(typeadapter);
							} else {
								typeadapter.notifyDataSetChanged();
							}
							
							

							if (caipinadapter == null) {
								caipinadapter = new caipinAdapter();
								h_gv2.setAdapter(caipinadapter);
							} else {
								caipinadapter.notifyDataSetChanged();
							}

							if (cantingadapter == null) {
								cantingadapter = new cantingAdapter();
								h_list.setAdapter(cantingadapter);
							} else {
								cantingadapter.notifyDataSetChanged();
							}
							
							// The image and dot arrays are rebuilt on every successful load, sized
							// to the new lists, so the pager adapters' modulo always uses the
							// current length.
							mImageViews = new ImageView[homeinfo.RecommendTopADV
									.size()];

							mImageViews2 = new ImageView[homeinfo.RecommendWeek_A
									.size()];
							dian1 = new ImageView[homeinfo.RecommendTopADV
									.size()];
							dian2 = new ImageView[homeinfo.RecommendWeek_A
									.size()];
							// Each dot is 25×25 with 10 on each side, and all dots share one
							// params object.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									25, 25);
							params.setMargins(10, 0, 10, 0);
							// Clears the old dots first so a refresh does not append a second row.
							viewpager1_ll.removeAllViews();
							viewpager2_ll.removeAllViews();

							for (int i = 0; i < homeinfo.RecommendTopADV
									.size(); i++) {
								ImageView imageView = new ImageView(ct);
								ImageView dianview = new ImageView(ct);
								imageView.setScaleType(ScaleType.FIT_XY);
								bitmapUtils
										.display(
												imageView,
												"http://photos.example/UserPhotograph/"
														+ homeinfo.RecommendTopADV
																.get(i).Image
														 +"?w=550&h=200&t=0");
								
								

								imageView
										.setBackgroundResource(R.drawable.defaultimage);
								// Only the first dot starts lit, matching the pager's first page;
								// Viewpage1changge moves the highlight afterwards.
								if (i == 0) {
									dianview
											.setBackgroundResource(R.drawable.dian_on);
								} else {
									dianview
											.setBackgroundResource(R.drawable.dian);
								}

								dianview.setLayoutParams(params);
								mImageViews[i] = imageView;
								dian1[i] = dianview;
								viewpager1_ll.addView(dianview);

							}

							// Mirrors the first loop for the second pager and its dot row.
							for (int i = 0; i < homeinfo.RecommendWeek_A
									.size(); i++) {

								ImageView imageView2 = new ImageView(ct);
								ImageView dianview2 = new ImageView(ct);

								
								imageView2.setScaleType(ScaleType.FIT_XY);
								
								bitmapUtils
								.display(
										imageView2,
										"http://photos.example/UserPhotograph/"
												+ homeinfo.RecommendWeek_A
														.get(i).Image 
														 +"?w=550&h=200&t=0");

								imageView2
										.setBackgroundResource(R.drawable.defaultimage);

								if (i == 0) {
									dianview2
											.setBackgroundResource(R.drawable.dian_on);
								} else {
									dianview2
											.setBackgroundResource(R.drawable.dian);
								}

								dianview2.setLayoutParams(params);
								mImageViews2[i] = imageView2;
								dian2[i] = dianview2;
								viewpager2_ll.addView(dianview2);
							}

							if (pageadapter1 == null) {
								pageadapter1 = new PageAdapter1();
								viewpager1.setAdapter(pageadapter1);
							} else {
								pageadapter1.notifyDataSetChanged();
							}
							if (pageadapter2 == null) {
								pageadapter2 = new PageAdapter2();
								viewpager2.setAdapter(pageadapter2);
							} else {
								pageadapter2.notifyDataSetChanged();
							}

							// Page listeners are attached once; they read the arrays through
							// fields, so rebuilt arrays are picked up without reattaching.
							if (viewpage1changge == null) {
								viewpage1changge = new Viewpage1changge();
								viewpager1.setOnPageChangeListener(viewpage1changge);
							}
							if (viewpage2changge == null) {
								viewpage2changge = new Viewpage2changge();
								viewpager2.setOnPageChangeListener(viewpage2changge);
							}
							
							
							// Auto-play starts only after a normal load; a refresh leaves any
							// running chain alone, so ticks are not doubled.
							if(!isPullToRefresh){
								handler.postDelayed(runnable, 2000);
							}
							
						}
						
						// Always runs, so the pull header closes even when the load failed or was
						// refused.
						home_scroll.onRefreshComplete();
						isPullToRefresh = false;
					}

				});

			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every click starts the next page with BackPageId 0.
		GlobalValue.BackPageId = 0;

		switch (parent.getId()) {
		case R.id.h_gv1:
			// Positions 0 and 1 open pages 8 and 9; 2, 3 and 4–6 open page 1 with a flag or type;
			// 7 opens page 5.
			switch (position) {
			case 0:
				// 特色

				hf.switchHomeFragment(8);

				break;
			case 1:
				// 特价

				hf.switchHomeFragment(9);

				break;
			case 2:
				// 附近

				GlobalValue.IsRange = true;
				// IsRange is set only for the duration of the switch call, so the page-1 setup
				// must read it synchronously; IsTake below follows the same pattern.
				hf.switchHomeFragment(1);
				GlobalValue.IsRange = false;
				break;
			case 3:
				// 外卖

				GlobalValue.IsTake = true;
				hf.switchHomeFragment(1);
				GlobalValue.IsTake = false;

				break;
			case 4:
				// Cells 4–6 map to RecommendDishClass 0–2, the same mapping typeAdapter uses to
				// draw them; e.g. cell 5 passes the ID and Type of entry 1.
				GlobalValue.Typeid = homeinfo.RecommendDishClass.get(0).ID;
				GlobalValue.TypeName = homeinfo.RecommendDishClass.get(0).Type;
				hf.switchHomeFragment(1);
				break;
			case 5:
				GlobalValue.Typeid = homeinfo.RecommendDishClass.get(1).ID;
				GlobalValue.TypeName = homeinfo.RecommendDishClass.get(1).Type;
				hf.switchHomeFragment(1);
				break;
			case 6:
				GlobalValue.Typeid = homeinfo.RecommendDishClass.get(2).ID;
				GlobalValue.TypeName = homeinfo.RecommendDishClass.get(2).Type;
				hf.switchHomeFragment(1);
				break;
			case 7:
				// 分类
				hf.switchHomeFragment(5);
				break;

			default:
				break;
			}
			// Typeid is reset after any category click, so it is non-zero only during a switch
			// from cells 4–6.
			GlobalValue.Typeid = 0;
			break;

		case R.id.h_gv2:

			GlobalValue.BackPageId = 0;
			// SceneID and URL are cleared so values left by an earlier panorama or pager selection
			// do not reach page 6 with a special's text.
			CanTing.SceneID = "";
			CanTing.URL = "";
			CanTing.Content = homeinfo.SpecialList.get(position).Content;
			CanTing.Title = homeinfo.SpecialList.get(position).Title;
			hf.switchHomeFragment(6);
			
			Log.i(TAG, "Content="+CanTing.Content);
			Log.i(TAG, "Content="+CanTing.Title);
			break;

		case R.id.h_list1:
			// Copies all six fields of the tapped restaurant before switching, since page 6 reads
			// them from CanTing.
			CanTing.Name = homeinfo.RecommendPanorama.get(position).Name;
			CanTing.Title = homeinfo.RecommendPanorama.get(position).Title;
			CanTing.Content = homeinfo.RecommendPanorama.get(position).Content;
			CanTing.ID = homeinfo.RecommendPanorama.get(position).ID;
			CanTing.URL = homeinfo.RecommendPanorama.get(position).Url;
			CanTing.SceneID = homeinfo.RecommendPanorama.get(position).SceneID;
			hf.switchHomeFragment(6);
			break;

		}
	}

	@Override
	public boolean OnKeyBack() {
		return true;
	}

	class PageAdapter1 extends PagerAdapter {

		@Override
		public int getCount() {
			// An effectively endless count lets the pager scroll forward without end; each
			// position maps to an image by position % length.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view is shared by every position with the same remainder, so addView can throw if
			// that view is still attached; the exception is swallowed and the view stays where it
			// is.
			try {
				container.addView(
						mImageViews[position % mImageViews.length], 0);
			} catch (Exception e) {
			}
			return mImageViews[position % mImageViews.length];

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// With three or fewer images, one ImageView can serve a page being dropped and one
			// still in use (e.g. with 3 images, positions 2 and 5 both use index 2), so removal is
			// skipped then.
			if (mImageViews.length > 3)
				container.removeView(mImageViews[position
						% mImageViews.length]);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.home_scroll:
			Log.i(TAG, "触发");
			break;
		case R.id.viewpager1:

			// Any movement cancels the tap and clears viewpagerststate on the refresh view's inner
			// scroll view until the finger lifts.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				home_scroll.verticalscrollView.viewpagerststate = false;
				isviewpageclick = false;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

				isviewpageclick = true;

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Restored on every release, whether or not the gesture was a tap.
				home_scroll.verticalscrollView.viewpagerststate = true;
				if (isviewpageclick) {
					CanTing.Name = homeinfo.RecommendTopADV.get(selectItem1).Name;
					CanTing.Title = homeinfo.RecommendTopADV.get(selectItem1).Title;
					CanTing.Content = homeinfo.RecommendTopADV
							.get(selectItem1).Content;
					CanTing.ID = homeinfo.RecommendTopADV.get(selectItem1).ID;
					CanTing.URL = homeinfo.RecommendTopADV.get(selectItem1).Url;
					CanTing.SceneID = homeinfo.RecommendTopADV
							.get(selectItem1).SceneID;
					GlobalValue.BackPageId = 0;
					hf.switchHomeFragment(6);

				}

			}
			break;
		case R.id.viewpager2:

			if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// Compares the drag against the down point: e.g. down at (100,200) and move to
				// (110,260) gives dy 60 > dx 10, so viewpagerststate becomes true; a mostly
				// sideways drag sets it false.
				if (Math.abs(Ycoordinate - event.getY()) > Math.abs(Xcoordinate
						- event.getX())) {

					home_scroll.verticalscrollView.viewpagerststate = true;
				} else {

					home_scroll.verticalscrollView.viewpagerststate = false;
				}

				isviewpageclick = false;
				Log.i(TAG, "viewpager1ACTION_MOVE" + event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

				isviewpageclick = true;
				Ycoordinate = event.getY();
				Xcoordinate = event.getX();
				Log.i(TAG, "viewpager1ACTION_DOWN" + event.getY());

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				home_scroll.verticalscrollView.viewpagerststate = true;

				if (isviewpageclick) {

					CanTing.Name = homeinfo.RecommendWeek_A.get(selectItem2).Name;
					CanTing.Title = homeinfo.RecommendWeek_A.get(selectItem2).Title;
					CanTing.Content = homeinfo.RecommendWeek_A
							.get(selectItem2).Content;
					CanTing.ID = homeinfo.RecommendWeek_A.get(selectItem2).ID;
					CanTing.URL = homeinfo.RecommendWeek_A.get(selectItem2).Url;
					CanTing.SceneID = homeinfo.RecommendWeek_A
							.get(selectItem2).SceneID;
					GlobalValue.BackPageId = 0;
					hf.switchHomeFragment(6);
					Log.i(TAG, "SceneID=" + CanTing.SceneID);
				}

			}
			break;

		default:
			break;
		}
		// Returning false lets each ViewPager still handle the event itself, so swiping keeps
		// working alongside tap detection.
		return false;
	}

	class PageAdapter2 extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			try {
				container.addView(
						mImageViews2[position % mImageViews2.length], 0);
			} catch (Exception e) {
			}
			return mImageViews2[position % mImageViews2.length];

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Same shared-view reasoning as PageAdapter1.destroyItem.
			if (mImageViews2.length > 3)
				container.removeView(mImageViews2[position
						% mImageViews2.length]);
		}
	}

	class Viewpage1changge implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int selectItems) {

			// 更改点; the next auto-play tick moves on from the page now shown
			viewpagerselectItem1 = selectItems + 1;
			// Maps the raw position to an image index; e.g. with 4 ads, position 9 gives 1, which
			// lights dot 1 and is what a tap opens.
			selectItem1 = selectItems % mImageViews.length;
			for (int i = 0; i < dian1.length; i++) {
				if (i == selectItems % mImageViews.length) {
					dian1[i].setBackgroundResource(R.drawable.dian_on);
				} else {
					dian1[i].setBackgroundResource(R.drawable.dian);
				}
			}
		}
	}

	class Viewpage2changge implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int selectItems) {

			// Same modulo mapping as the first pager; this pager has no auto-play, so no tick
			// position is updated.
			selectItem2 = selectItems % mImageViews2.length;
			for (int i = 0; i < dian2.length; i++) {
				if (i == selectItems % mImageViews2.length) {
					dian2[i].setBackgroundResource(R.drawable.dian_on);
				} else {
					dian2[i].setBackgroundResource(R.drawable.dian);
				}
			}
		}

	}

	class cantingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return homeinfo.RecommendPanorama.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return homeinfo.RecommendPanorama.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; every field is set again on each call, so no
			// stale text or image shows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.m1_item_canting, null);

			}
			((TextView) convertView.findViewById(R.id.canting_name))
					.setText(homeinfo.RecommendPanorama.get(position).Name);
			
			((TextView) convertView.findViewById(R.id.canting_intro))
				.setText(homeinfo.RecommendPanorama.get(position).Title);
			
			((TextView) convertView.findViewById(R.id.canting_price))
.setText("￥"+
					homeinfo.RecommendPanorama.get(position).Price);
			
			bitmapUtils.display((ImageView)convertView.findViewById(R.id.canting_img), "http://photos.example/UserPhotograph/"
					+ homeinfo.RecommendPanorama.get(position).Image + "?w=550&h=200&t=1");
			return convertView;
		}
	}

	class typeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Always eight cells: four fixed ones, three from the server, then the fixed "分类"
			// cell.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// 位置4~6对应服务端推荐分类的0~2
			return position > 3 && position != 7 ? homeinfo.RecommendDishClass
					.get(position - 4).ID : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.m1_item, null);

			}
			// Rewrites position from 4–6 to 0–2 so the same variable indexes RecommendDishClass;
			// cells 0–3 and 7 keep their position for typenames and typeimg.
			if (position > 3 && position != 7) {
				switch (position) {
				case 4:
					position=0;
					break;
				case 5:
					position=1;
					break;
				case 6:
					position=2;
					break;

				default:
					break;
				}
				bitmapUtils.display(
						(ImageView) convertView.findViewById(R.id.m1_img),
						"http://photos.example/UserPhotograph/"
						+ homeinfo.RecommendDishClass.get(position).Image);

				((TextView) convertView.findViewById(R.id.m1_txt_name))
						.setText(homeinfo.RecommendDishClass.get(position).Type);

			} else {
				((TextView) convertView.findViewById(R.id.m1_txt_name))
						.setText(typenames[position]);
				((ImageView) convertView.findViewById(R.id.m1_img))
						.setBackgroundResource(typeimg[position]);
			}
			return convertView;
		}
	}

	/**
	 * Backs the specials grid; each cell shows the current price plus the original price struck
	 * through.
	 */
	class caipinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return homeinfo.SpecialList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return homeinfo.SpecialList.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.home_tejiainfo_item,
						null);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.h_price);

			// The strike-through flag is set on h_price, and h_price is filled from OriginlPrice.
			tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			bitmapUtils.display(
					(ImageView) convertView.findViewById(R.id.h_tejia_img),
					"http://photos.example/UserPhotograph/"
							+ homeinfo.SpecialList.get(position).Img
							+ "?w=200&h=200&t=1");

			((TextView) convertView.findViewById(R.id.h_caiping_name))
					.setText(homeinfo.SpecialList.get(position).Title);
			((TextView) convertView.findViewById(R.id.h_canting_name))
					.setText(homeinfo.SpecialList.get(position).Intro);
			((TextView) convertView.findViewById(R.id.h_price_now))
					.setText("￥"
							+ homeinfo.SpecialList.get(position).PresentPrice);
			((TextView) convertView.findViewById(R.id.h_price))
					.setText("￥"
							+ homeinfo.SpecialList.get(position).OriginlPrice);

			return convertView;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action triggers a search, and GlobalValue.key is set only for
		// the duration of the switch call.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Log.i(TAG, "监听收到");
			GlobalValue.key = et_key.getText().toString().trim();
			hf.switchHomeFragment(1);
			GlobalValue.key = "";
		}
		// Returning false leaves the event unconsumed, so the keyboard's default handling still
		// runs.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_right:

			// Hands the tap to the hosting activity's ShowZxing.
			hf.GetActivity().ShowZxing();

			break;

		default:
			break;
		}
	}
}
