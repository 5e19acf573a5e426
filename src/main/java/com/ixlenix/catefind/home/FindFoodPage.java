/*
 * Shows a searchable, filterable list of restaurants. Area, category and distance dropdowns, a
 * keyword box and the entry settings read from GlobalValue all write into one SendCanTing query
 * held in info. Each change reloads page 1 through init(), which fetches on a worker thread and
 * posts the result back to the UI thread as cantinglist. Scrolling to the end while ispage is true
 * fetches the next page and appends it. The single dropdown list area_list uses one selectAdapter
 * whose rows depend on selectid, so ShowSelect must set selectid before that list is redrawn.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.AreaAndCaiXi;
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.CanTingList;
import com.ixlenix.catefind.bean.SendCanTing;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

// 找美食
public class FindFoodPage extends BasePage implements View.OnClickListener,
		TextView.OnEditorActionListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/**
	 * These are the values of selectid, which pick the rows selectAdapter shows and how
	 * onItemClick applies a picked row; selectid 0, set in initData, matches none of them, so the
	 * dropdown then has no rows.
	 */
	public static final int SELECT_AREA = 1;//区域
	public static final int SELECT_TYPE = 2;//分类
	public static final int SELECT_DISTANCE = 3;//距离
	
	private static final String TAG = "FindFoodPage";
	private ImageView back_btn;//返回按钮
	private ImageView f_area_img;
	private ImageView f_Type_img;
	private ImageView f_distance_img;
	private PullToRefreshListView f_list;
	private TextView f_area;
	private TextView f_Type;
	private TextView f_distance;
	private ListView area_list;
	private LinearLayout ll_area_table;
	private EditText et_key;
	private TextView h_right;
	/**
	 * While the panel is shown, a click on any filter header only closes it, so switching to
	 * another filter takes a second click.
	 */
	private boolean selectIsShow;//是否显示选择框
	private int selectid;//当前显示的项目ID号
	/**
	 * cantingAdapter reads cantinglist, while cantinglistpage holds a fetched next page only until
	 * it is merged into cantinglist.
	 */
	private CanTingList cantinglist;
	private CanTingList cantinglistpage;
	private LayoutInflater inflater;
	private AreaAndCaiXi areaandcaixi;
	private selectAdapter selectadapter;
	private cantingAdapter cantingadapter;
	//距离区间设置
	private String[] RangeName = {"1公里内","3公里内","5公里内","10公里内","100公里内"};
	/**
	 * Range pairs with RangeName by index, and dropdown row p uses index p-1, so row 2 gives 3000
	 * and "3公里内".
	 */
	private float[] Range = {1000,3000,5000,10000,1000000};
	private BitmapUtils bitmapUtils = new BitmapUtils(ct);
	/**
	 * These copy the GlobalValue entry settings so that a return from a restaurant can restore the
	 * header and back button without reading the globals again.
	 */
	private boolean IsTake = false;
	private boolean IsRange = false;
	private long Typeid;
	private String key;
	private SendCanTing info;
	/**
	 * BackPageId is the page that KeyBack asks hf to switch to.
	 */
	private int BackPageId;
	private HomeFragment hf;
	private CanTingList.cantingmodel model;
	/**
	 * 是否有分页
	 */
	private boolean ispage;
	/**
	 * hf is used to show and hide the bar, toggle the side menu and switch pages.
	 */
	public FindFoodPage(Context ct,HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.findfood_layout, null);
		f_list = (PullToRefreshListView) view.findViewById(R.id.f_list);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		f_area = (TextView) view.findViewById(R.id.f_area);
		f_Type = (TextView) view.findViewById(R.id.f_Type);
		f_distance = (TextView) view.findViewById(R.id.f_distance);
		area_list = (ListView) view.findViewById(R.id.area_list);
		ll_area_table = (LinearLayout) view.findViewById(R.id.ll_area_table);
		et_key = (EditText) view.findViewById(R.id.et_key);
		f_area_img = (ImageView) view.findViewById(R.id.f_area_img);
		f_Type_img = (ImageView) view.findViewById(R.id.f_Type_img);
		f_distance_img = (ImageView) view.findViewById(R.id.f_distance_img);
		h_right = (TextView) view.findViewById(R.id.h_right);
		return view;
	}

	@Override
	public void initData() {
		// HideSelect(0) below resets the header colours, and selectid is cleared, so each entry
		// starts with the panel closed.
		selectIsShow = false;
		ll_area_table.setVisibility(View.GONE);
		back_btn.setOnClickListener(this);
		// 滚动到底部时加载下一页
		f_list.setOnScrollListener(this);
		f_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				init();
			}
		});
		f_area.setOnClickListener(this);
		f_Type.setOnClickListener(this);
		f_distance.setOnClickListener(this);
		h_right.setOnClickListener(this);
		selectid=0;
		back_btn.setVisibility(View.GONE);
		et_key.setOnEditorActionListener(this);
		HideSelect(0);
		hf.showbar();
		// Areas and categories are fetched once and reused while this page object lives; until the
		// fetch returns, area_list has no adapter and the panel opens empty.
		if(areaandcaixi==null){
			new Thread(new Runnable(){
				@Override
				public void run() {
					areaandcaixi = WebServiceCommon.GetAreaAndCaiXi(10003);
					view.post(new Runnable(){
						@Override
						public void run() {
							// IsTime is checked before the null result, so when it is false the
							// time toast is shown instead of the no-data toast.
							if (!GlobalValue.IsTime) {
								ToastUtils.NoTime(ct);
							} else if (areaandcaixi == null) {
								ToastUtils.NoData(ct);
							} else {
								selectadapter = new selectAdapter();
								area_list.setAdapter(selectadapter);
							}
						}
					});
				}
			}).start();
		}
		area_list.setOnItemClickListener(this);
		f_list.setOnItemClickListener(this);
		if(!GlobalValue.IsCanTingBack){
			// A new entry starts a new query; returning from a restaurant keeps the query and
			// paging state that the kept list was loaded with.
			ispage = false;
			info = new SendCanTing();
			info.set_page("1");
			info.set_cityid("10003");
			f_Type.setText("分类不限");
			f_area.setText("区域不限");
			f_distance.setText("距离不限");
			et_key.setText("");
			IsRange = GlobalValue.IsRange;
			Typeid = GlobalValue.Typeid;
			IsTake = GlobalValue.IsTake;
			key = GlobalValue.key;
			BackPageId = GlobalValue.BackPageId;
			// Only the first matching entry mode is applied, in the order category, take,
			// distance, keyword; for example Typeid 5 with IsTake true filters by category alone,
			// and any mode hides the bar and shows the back button.
			if(GlobalValue.Typeid!=0){
				hf.hidebar();
				info.set_dsid(Typeid+"");
				f_Type.setText(GlobalValue.TypeName);
				back_btn.setVisibility(View.VISIBLE);
			}else if(GlobalValue.IsTake){
				hf.hidebar();
				back_btn.setVisibility(View.VISIBLE);
				info.set_Take("1");
			}else if(GlobalValue.IsRange){
				hf.hidebar();
				back_btn.setVisibility(View.VISIBLE);
				// Distance entry starts at the narrowest range, 1000, labelled "1公里内".
				info.set_Range(Range[0]);
				f_distance.setText(RangeName[0]);
			}else if(!GlobalValue.key.equals("")){
				hf.hidebar();
				back_btn.setVisibility(View.VISIBLE);
				info.set_searchname(key);
				et_key.setText(key);
			}
			init();
		}else{
			// These are the fields saved on an earlier non-return entry, so key must already be
			// non-null here.
			if(Typeid!=0||IsTake||IsRange||!key.equals("")){
				hf.hidebar();
				back_btn.setVisibility(View.VISIBLE);
				et_key.setText(key);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.f_area:
			if(selectIsShow){
				HideSelect(SELECT_AREA);
			}else{
				ShowSelect(SELECT_AREA);
			}
			break;
		case R.id.f_Type:
			if(selectIsShow){
				HideSelect(SELECT_TYPE);
			}else{
				ShowSelect(SELECT_TYPE);
			}
			break;
		case R.id.f_distance:
			if(selectIsShow){
				HideSelect(SELECT_DISTANCE);
			}else{
				ShowSelect(SELECT_DISTANCE);
			}
			break;
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.h_right:
			hf.sm.toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(BackPageId);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is handled; the trimmed keyword is combined with any area,
		// category and distance filters already in info.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			Log.i(TAG, "监听到了");
			info.set_cityid("10003");
			info.set_searchname(et_key.getText().toString().trim());
			init();
		}
		return false;
	}

	// 初始化餐厅列表
	public void init() {
		// The loading dialog is closed in the posted runnable on every outcome, including failure.
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every refresh asks for page 1, and onScroll raises the page number on this same
				// info object.
				info.set_page("1");
				final CanTingList result = WebServiceCommon.GetCanTingList(info);
				view.post(new Runnable(){
					@Override
					public void run() {
						// The adapter reads cantinglist during layout, so the list is replaced only
						// here on the UI thread, and a failed load keeps the rows already shown.
						if (result != null) {
							cantinglist = result;
						}
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (result == null) {
							ToastUtils.NoData(ct);
						} else if(cantinglist.List.size()==0){
							ToastUtils.NoData(ct);
							ispage = false;
							// An empty result has replaced cantinglist, so an existing adapter is
							// refreshed to drop the old rows.
							if(cantingadapter!=null){
								cantingadapter.notifyDataSetInvalidated();
							}
						}else {
							// Paging is on only while PageCount exceeds 20, so a later search
							// with a smaller result turns it off.
							ispage = cantinglist.PageCount>20;
							if (cantingadapter != null) {
								cantingadapter.notifyDataSetInvalidated();
							} else {
								cantingadapter = new cantingAdapter();
								f_list.setAdapter(cantingadapter);
							}
						}
						// Called on every outcome so the pull-to-refresh indicator stops spinning.
						f_list.onRefreshComplete();
						DialogUtils.DestroyLoading();
					}
				});
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "parent="+parent.getId()+"\\2131099798");
		// Both lists share this listener, and the parent's id picks the branch.
		switch (parent.getId()) {
		case R.id.f_list:
			// For restaurant rows, id comes from cantingAdapter.getItemId and is the restaurant
			// ID; the globals are set only for the switch to page 7 and reset right after it.
			CanTing.SceneID = id+"";
			GlobalValue.BackPageId = 1;
			
			GlobalValue.IsInit = true;
			hf.switchHomeFragment(7);
			GlobalValue.IsInit = false;
			GlobalValue.BackPageId = 0;
			CanTing.SceneID = "";
			break;
		case R.id.area_list:
			// selectid is still set, because HideSelect does not clear it, so the chosen filter is
			// known here.
			switch (selectid) {
			case SELECT_AREA:
				HideSelect(SELECT_AREA);
				// Row 0 is the "no limit" row, and row p maps to list index p-1; for example
				// position 3 gives AreaList.get(2), and id is that area's ID.
				if(position!=0){
					info.set_areaid(id+"");
					f_area.setText(areaandcaixi.AreaList.get(position-1).Name);
				}else{
					info.set_areaid("");
					f_area.setText("区域不限");
				}
				Log.i(TAG, id+"");
				init();
				break;
			case SELECT_TYPE:
				HideSelect(SELECT_TYPE);
				if(position!=0){
					info.set_dsid(id+"");
					f_Type.setText(areaandcaixi.DSList.get(position-1).Name);
				}else{
					info.set_dsid("");
					f_Type.setText("分类不限");
				}
				Log.i(TAG, id+"");
				init();
				break;
			case SELECT_DISTANCE:
				HideSelect(SELECT_DISTANCE);
				if(position!=0){
					// Row p gives Range[p-1]; for example position 2 gives 3000.
					info.set_Range(Range[position-1]);
					f_distance.setText(RangeName[position-1]);
				}else{
					// A range of 0 clears the distance filter.
					info.set_Range(0)	;
					f_distance.setText("距离不限");
				}
				init();
				break;
			}
			break;
		}
	}

	// 显示选择
	public void ShowSelect(int id) {
		// All three headers are reset to grey first, so only the chosen one is highlighted
		// afterwards.
		f_area.setTextColor(Color.parseColor("#B0B0B0"));
		f_Type.setTextColor(Color.parseColor("#B0B0B0"));
		f_distance.setTextColor(Color.parseColor("#B0B0B0"));
		f_area_img.setBackgroundResource(R.drawable.select);
		f_Type_img.setBackgroundResource(R.drawable.select);
		f_distance_img.setBackgroundResource(R.drawable.select);
		ll_area_table.setVisibility(View.VISIBLE);
		selectid = id;
		selectIsShow = true;
		switch (id) {
		case SELECT_AREA:
			f_area_img.setBackgroundResource(R.drawable.select_on);
			f_area.setTextColor(Color.parseColor("#E87643"));
			break;
		case SELECT_TYPE:
			f_Type_img.setBackgroundResource(R.drawable.select_on);
			f_Type.setTextColor(Color.parseColor("#E87643"));
			break;
		case SELECT_DISTANCE:
			f_distance_img.setBackgroundResource(R.drawable.select_on);
			f_distance.setTextColor(Color.parseColor("#E87643"));
			break;
		}
		if (selectadapter != null) {
			// Invalidating makes area_list rebuild its rows for the new selectid.
			selectadapter.notifyDataSetInvalidated();
		}
	}

	// 关闭选择
	public void HideSelect(int id) {
		// Restores all three headers to grey and hides the panel, but keeps selectid.
		f_area.setTextColor(Color.parseColor("#B0B0B0"));
		f_Type.setTextColor(Color.parseColor("#B0B0B0"));
		f_distance.setTextColor(Color.parseColor("#B0B0B0"));
		f_area_img.setBackgroundResource(R.drawable.select);
		f_Type_img.setBackgroundResource(R.drawable.select);
		f_distance_img.setBackgroundResource(R.drawable.select);
		ll_area_table.setVisibility(View.GONE);
		selectIsShow = false;
	}
	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			Log.i(TAG, "成功");
			super.onPostExecute(result);
		}
	}

	/**
	 * Every call reads cantinglist, and init attaches this adapter only once a non-empty list has
	 * been assigned.
	 */
	class cantingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cantinglist.List.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Returns the restaurant ID, which onItemClick passes on as the scene ID.
			return cantinglist.List
					.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set on each call.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.findfood_tiem, null);
			}
			// An empty image name clears the bitmap so a recycled row does not show the previous
			// image.
			if(!cantinglist.List.get(position).Image.equals("")){
				bitmapUtils.display((ImageView)convertView.findViewById(R.id.f_img), "http://photos.example/UserPhotograph/"+cantinglist.List.get(position).Image+"?w=100&h=100&t=1");
			}else{
				((ImageView)convertView.findViewById(R.id.f_img)).setImageBitmap(null);
			}
			((TextView)convertView.findViewById(R.id.f_name)).setText(cantinglist.List.get(position).Name);
			((TextView)convertView.findViewById(R.id.f_price)).setText(cantinglist.List.get(position).Avgprice);
			// An empty Range or a Lat of "0" leaves the distance blank; otherwise Range is divided
			// by 1000 and truncated, so "2500" shows "2km" and "800" shows "0km".
			if(cantinglist.List.get(position).Range.equals("")||cantinglist.List.get(position).Lat.equals("0")){
				((TextView)convertView.findViewById(R.id.f_distance)).setText("");
			}else{
				((TextView)convertView.findViewById(R.id.f_distance)).setText(((int)(Double.valueOf(cantinglist.List.get(position).Range)/1000))+"km");
			}
			// An empty Star counts as 0. A non-numeric Star makes parseInt throw, and a value
			// outside 0 to 5 leaves a recycled row's star image unchanged.
			String res=cantinglist.List.get(position).Star;
			if(res.equals("")){
				res="0";
			}
			switch (Integer.parseInt(res)) {
			case 0:
				((ImageView)convertView.findViewById(R.id.f_star)).setBackgroundResource(R.drawable.star0);
				break;
			case 1:
				((ImageView)convertView.findViewById(R.id.f_star)).setBackgroundResource(R.drawable.star1);
				break;
			case 2:
				((ImageView)convertView.findViewById(R.id.f_star)).setBackgroundResource(R.drawable.star2);
				break;
			case 3:
				((ImageView)convertView.findViewById(R.id.f_star)).setBackgroundResource(R.drawable.star3);
				break;
			case 4:
				((ImageView)convertView.findViewById(R.id.f_star)).setBackgroundResource(R.drawable.star4);
				break;
			case 5:
				((ImageView)convertView.findViewById(R.id.f_star)).setBackgroundResource(R.drawable.star5);
				break;
			}
			return convertView;
		}

	}
	/**
	 * Row 0 is the "no limit" entry, so every count is the list length plus one, giving six rows
	 * for the five ranges; areas and categories need areaandcaixi to be loaded.
	 */
	class selectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			int Count = 0;
			switch (selectid) {
			case SELECT_AREA:
				Count = areaandcaixi.AreaList.size()+1;
				break;
			case SELECT_TYPE:
				Count = areaandcaixi.DSList.size()+1;
				break;
			case SELECT_DISTANCE:
				Count = RangeName.length+1;
				break;
			}
			return Count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Row 0 keeps id 0, which onItemClick treats as clearing the filter.
			long pos = 0;
			if(position!=0){
				switch (selectid) {
				case SELECT_AREA:
					pos = areaandcaixi.AreaList.get(position-1).ID;
					break;
				case SELECT_TYPE:
					pos = areaandcaixi.DSList.get(position-1).ID;
					break;
				case SELECT_DISTANCE:
					pos = position;
					break;
				}
			}
			return pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.findfood_select_tiem, null);
			}
			if(position!=0){
				switch (selectid) {
				case SELECT_AREA:
					((TextView)convertView.findViewById(R.id.select_name)).setText(areaandcaixi.AreaList.get(position-1).Name);
					break;
				case SELECT_TYPE:
					((TextView)convertView.findViewById(R.id.select_name)).setText(areaandcaixi.DSList.get(position-1).Name);
					break;
				case SELECT_DISTANCE:
					((TextView)convertView.findViewById(R.id.select_name)).setText(RangeName[position-1]);
					break;
				}
			}else{
				switch (selectid) {
				case SELECT_AREA:
					((TextView)convertView.findViewById(R.id.select_name)).setText("区域不限");
					break;
				case SELECT_TYPE:
					((TextView)convertView.findViewById(R.id.select_name)).setText("分类不限");
					break;
				case SELECT_DISTANCE:
					((TextView)convertView.findViewById(R.id.select_name)).setText("距离不限");
					break;
				}
			}
			return convertView;
		}
		
	}

	//筛选用
	public void BackScreen(String id){
		// Sets the take filter from id and reloads the list from page 1.
		info.set_Take(id);
		init();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view1, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible. ispage is cleared before the thread starts so
		// repeated scroll callbacks start only one load, and it is set again only after a
		// non-empty page, so a failed or empty page stops further paging.
		if(cantingadapter!=null&&firstVisibleItem+visibleItemCount==totalItemCount&&ispage){
			DialogUtils.ShowLoading(ct, "加载中...");
			ispage=false;
			cantinglistpage = null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The next page follows the last merged one, so Page 2 requests "3".
					info.set_page((cantinglist.Page+1)+"");
					cantinglistpage = WebServiceCommon.GetCanTingList(info);
					view.post(new Runnable(){
						@Override
						public void run() {
							DialogUtils.DestroyLoading();
							if (!GlobalValue.IsTime) {
								ToastUtils.NoTime(ct);
							} else if (cantinglistpage == null) {
								ToastUtils.NoData(ct);
							} else if(cantinglistpage.List.size()==0){
								ToastUtils.NoData(ct);
							}else {
								// The appended page is merged into cantinglist rather than
								// replacing it, because cantingAdapter always reads from
								// cantinglist.
								cantinglist.Page = cantinglistpage.Page;
								cantinglist.List.addAll(cantinglistpage.List);
								cantingadapter.notifyDataSetChanged();
								ispage = true;
							}
						}
					});
				}
			}).start();
		}
	}
}
