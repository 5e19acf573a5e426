/*
 * Shows one restaurant's details inside the home fragment: initView inflates the layout and finds
 * its widgets, then initData reads the scene Id and the return page Id from static globals and
 * calls init. init starts two web-service fetches on worker threads, one for the panorama point
 * and one for the restaurant details, and applies each result on the UI thread through view.post.
 * When the details arrive, the praise, comment-submit and call buttons get their listeners, and
 * three inner adapters draw deals, dishes and comments straight from the shared cantinginfo field.
 * Praise, favorite and comment actions first pass through LoginHelper, then run their web call on
 * a new thread and post the outcome back to the views.
 */
package com.ixlenix.catefind.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.CanTingInfo;
import com.ixlenix.catefind.bean.ScePointInfo;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.LoginHelper;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.view.NoScrollGridView;
import com.ixlenix.catefind.view.NoScrollListView;
import com.ixlenix.catefind.webservice.WebServiceCommon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 餐厅详情
 */
public class CanTingPage extends BasePage implements View.OnClickListener{

	/**
	 * Log tag for the panorama Id and deal-count messages.
	 */
	private static final String TAG = "CanTingPage";	
	
	private ImageView c_img_top; //餐厅图片
	private ImageView table_1_topimg; //餐厅小图
	private TextView table_1_txt; //地址
	private TextView table_1_txt2; //电话
	private TextView table_1_price; //价格
	private ImageView table_1_star; //星星
	private TextView c_txt_introduce; //介绍
	private Button btn_call; //电话
	private NoScrollListView list_bargain; //优惠列表
	private NoScrollGridView gridview_caipin; //商家菜品
	private RelativeLayout c_rlprice,c_rlcate; //优惠和菜品
	private TextView caiting_name; //商家名字
	private TextView praise,browse; //点赞以及浏览
	private Button submit_btn; //提交评论按钮
	private EditText content_txt; //评论框
	private TextView panorama_go; //全景跳转
	private LinearLayout table_ll_1,table_ll_2; //餐厅地址面板和用户评论面板
	private TextView tob1_txt,tob2_txt; //2个按钮
	private NoScrollListView user_comment_list; //用户评论列表
	private ImageView back_btn; //返回
	private TextView h_name; //头部名称
	private ImageView Favorite; //头部收藏图标
	private TextView h_right; //头部右导航
	
	/**
	 * Host fragment, used to hide its bar, switch pages, place calls, reach the activity for
	 * navigation and host the login prompt.
	 */
	private HomeFragment hf;
	/**
	 * Written by the panorama fetch thread in init and read by the panorama click and
	 * ShowNavigation; it stays null until that fetch returns.
	 */
	private ScePointInfo scepoint; //餐厅单点信息
	/**
	 * Written by the details fetch; every adapter reads it on each getCount and getView call, and
	 * a posted comment is inserted into its Commenton list.
	 */
	private CanTingInfo cantinginfo; //餐厅详情
	private String SceneID;	
	
	/**
	 * Outcome of the praise and comment web calls, written on the worker thread and read in the
	 * runnable it posts to the view.
	 */
	private boolean result;
	/**
	 * Code returned by the favorite toggle: 1 selects the plain icon, 2 the highlighted one, and
	 * any other value leaves the icon unchanged.
	 */
	private int iresult;

	/**
	 * Page Id captured in initData; KeyBack returns to this value even after the global copy is
	 * cleared.
	 */
	private int BackPageId;
	/**
	 * Kept from initView so the adapters can inflate their rows.
	 */
	private LayoutInflater inflater;
	
	/**
	 * hf must be non-null, since initData calls hidebar on it straight away.
	 */
	public CanTingPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	/**
	 * Must run before initData, which sets text and listeners on the widgets found here;
	 * panorama_go, praise, submit_btn and btn_call get no listener yet, so taps on them do nothing
	 * until their data loads.
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.canting_layout, null);
		
		user_comment_list = (NoScrollListView)view.findViewById(R.id.user_comment_list);
		tob1_txt = (TextView)view.findViewById(R.id.tob1_txt);
		tob2_txt = (TextView)view.findViewById(R.id.tob2_txt);
		table_ll_1 = (LinearLayout)view.findViewById(R.id.table_ll_1);
		table_ll_2 = (LinearLayout)view.findViewById(R.id.table_ll_2);
		back_btn = (ImageView)view.findViewById(R.id.back_btn);
		h_name = (TextView)view.findViewById(R.id.h_name);
		
		c_img_top = (ImageView)view.findViewById(R.id.c_img_top);
		table_1_topimg = (ImageView)view.findViewById(R.id.table_1_topimg);
		table_1_txt = (TextView)view.findViewById(R.id.table_1_txt);
		table_1_txt2 = (TextView)view.findViewById(R.id.table_1_txt2);		
		table_1_price = (TextView)view.findViewById(R.id.table_1_price);		
		table_1_star = (ImageView)view.findViewById(R.id.table_1_star);		
		c_txt_introduce = (TextView)view.findViewById(R.id.c_txt_introduce);
		btn_call = (Button)view.findViewById(R.id.btn_call);
		
		list_bargain = (NoScrollListView)view.findViewById(R.id.list_bargain);
		gridview_caipin = (NoScrollGridView)view.findViewById(R.id.gridview_caipin);
		
		c_rlprice = (RelativeLayout)view.findViewById(R.id.c_rlprice);	
		c_rlcate = (RelativeLayout)view.findViewById(R.id.c_rlcate);
		
		caiting_name = (TextView)view.findViewById(R.id.caiting_name);
		praise = (TextView)view.findViewById(R.id.praise);
		browse = (TextView)view.findViewById(R.id.browse);
		
		submit_btn = (Button)view.findViewById(R.id.submit_btn);
		
		content_txt = (EditText)view.findViewById(R.id.content_txt);
		panorama_go = (TextView)view.findViewById(R.id.panorama_go);
		Favorite = (ImageView)view.findViewById(R.id.Favorite);
		h_right = (TextView)view.findViewById(R.id.h_right);
		
		return view;
	}



	/**
	 * Header text, the bar hiding and the tab and back listeners are set on every call, but
	 * loading only happens when GlobalValue.IsInit is true; otherwise the widgets keep what they
	 * already show.
	 */
	@Override
	public void initData() {
		h_name.setText("餐厅详情");
		h_right.setText("导航"); //设置右导航文字
		Favorite.setOnClickListener(this);
		h_right.setOnClickListener(this);
		hf.hidebar(); //隐藏大导航条
		
		if (GlobalValue.IsInit) {
			// The scene Id comes from a static field on CanTing, set before this page is shown to
			// load it; a return to this page keeps the Id of the restaurant it shows.
			SceneID = CanTing.SceneID; //传递过来的ID
			
			BackPageId = GlobalValue.BackPageId; //记录上一个ID
			
			init();
			
			// The browse count is raised on its own thread, and only for a non-empty Id; its
			// return value is ignored and nothing on screen changes.
			if (!SceneID.equals("")) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						WebServiceCommon.Add_BrowerNum(SceneID); //浏览量+1
						
					}
				}).start();
			}	
			
			// Only the values 27 and 28 clear the global back Id; this page keeps its own copy in
			// BackPageId either way.
			if (BackPageId == 27 || BackPageId == 28) {
				GlobalValue.BackPageId = 0; //清空上一个ID
			}
		}	
		
		//其他点击事件
		tob1_txt.setOnClickListener(this);
		tob2_txt.setOnClickListener(this);
		back_btn.setOnClickListener(this); //返回	
	}
	
	//点击事件
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's Id; each case only fires once its view has a listener,
		// which for several views happens only after a fetch succeeds.
		switch (v.getId()) {

		//全景点击事件
		case R.id.panorama_go:
			// Takes the first panorama with a non-zero Id, so Ids [0, 15, 22] give paid "15"; paid
			// is cleared right after the switch, so the panorama page must read it during
			// switchHomeFragment.
			if (scepoint.SceneInfo.List.size() > 0) {
				for (ScePointInfo.panorama model : scepoint.SceneInfo.List) {
					if (model.Id != 0) {
						GlobalValue.paid = model.Id+"";
						Log.i(TAG, "paid=" + model.Id);
						break;
					}
				}
				
				hf.switchHomeFragment(26); //全景
				GlobalValue.paid = "";
			}
			break;
		
		//点赞事件
		case R.id.praise:
			
			// After login, shows a loading dialog and sends the praise request on a new thread. On
			// success the count is raised locally by parsing the shown text ("12" becomes "13")
			// rather than by refetching; a false result is reported as a repeated like.
			LoginHelper.ShowLogin(hf, 7, new LoginHelper.ILoginHelper() {
				
				public void LoginBack() {
					
					DialogUtils.ShowLoading(ct, "操作中...");
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							result = WebServiceCommon.AddCantingpraise(cantinginfo.Id+"");
							
							view.post(new Runnable() {
								
								@Override
								public void run() {
									DialogUtils.DestroyLoading();
									
									if (result) {
										//点赞成功
										praise.setText((Integer.parseInt(praise.getText().toString()) + 1)+"");
									}else {
										Toast.makeText(ct, "不可重复赞", Toast.LENGTH_SHORT).show();
									}
									
								}
							});
						}
					}).start();
					
				}
			});
			
			break;
		
		//收藏事件
		case R.id.Favorite:
			
			// After login, toggles the favorite for this scene without a loading dialog; the
			// returned code then picks the icon in the posted runnable.
			LoginHelper.ShowLogin(hf, 7, new LoginHelper.ILoginHelper() {
				
				@Override
				public void LoginBack() {
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							iresult = WebServiceCommon.UpdateCollect("1", SceneID);
							
							view.post(new Runnable() {
								
								@Override
								public void run() {
									switch (iresult) {
									//消失了
									case 1:
										Favorite.setBackgroundResource(R.drawable.favorites_btn);
										break;
									//出现了
									case 2:
										Favorite.setBackgroundResource(R.drawable.favorites_btn_on);
										break;
									}
									
								}
							});
						}
					}).start();
					
				}
			});
			
			break;
		
	///选项卡
		//餐厅地址
		case R.id.tob1_txt:
			// The two tab cases mirror each other: one panel is shown and the other hidden, and
			// the styles swap so the highlighted tab always matches the visible panel.
			table_ll_1.setVisibility(View.VISIBLE);
			table_ll_2.setVisibility(View.GONE);
			tob1_txt.setTextAppearance(ct, R.style.style_tab_on);
			tob1_txt.setBackgroundResource(R.drawable.boderbottom_blue);	
			tob2_txt.setTextAppearance(ct, R.style.style_tab);
			tob2_txt.setBackgroundResource(R.drawable.boderbottom);
			break;
		//用户点评
		case R.id.tob2_txt:
			table_ll_2.setVisibility(View.VISIBLE);
			table_ll_1.setVisibility(View.GONE);
			tob2_txt.setTextAppearance(ct, R.style.style_tab_on);
			tob2_txt.setBackgroundResource(R.drawable.boderbottom_blue);
			tob1_txt.setTextAppearance(ct, R.style.style_tab);
			tob1_txt.setBackgroundResource(R.drawable.boderbottom);
			break;
		
		//打电话
		case R.id.btn_call:
			// The listener is only attached once the details have loaded, so cantinginfo is
			// non-null whenever this case runs.
			call(cantinginfo.Tel);		
			break;
		
		//提交点评
		case R.id.submit_btn:
			LoginHelper.ShowLogin(hf, 7, new LoginHelper.ILoginHelper() {
				
				public void LoginBack() {
					
					DialogUtils.ShowLoading(ct, "操作中...");
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The comment text is read on the worker thread and sent trimmed; the
							// local list entry built below reads the field again before it is
							// cleared at the end.
							result = WebServiceCommon.AddCantingComment(cantinginfo.Id+"", content_txt.getText().toString().trim());
							
							view.post(new Runnable() {
								
								@Override
								public void run() {
									DialogUtils.DestroyLoading();
									
									if (result) { 
										//评论显示到列表中	
										CanTingInfo.Commen commen = new CanTingInfo.Commen();
										commen.Id = Integer.MAX_VALUE;
										commen.sName = UserInfo.Name;
										SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
										commen.Addtime = df.format(new Date()); //获取当前时间
										commen.sPhoto = UserInfo.Photo;
										commen.sContent = content_txt.getText().toString();	
										
										// A restaurant with no comments gets no adapter in init,
										// so the first comment posted creates one; otherwise the
										// existing adapter is told to redraw. The tab count then
										// follows the list, so 3 comments become "用户点评(4)".
										if (usercommentadapter != null) {
											cantinginfo.Commenton.add(0, commen);
											usercommentadapter.notifyDataSetInvalidated();
										}else {
											cantinginfo.Commenton.add(0, commen);										
											usercommentadapter = new usercommentAdapter();
											user_comment_list.setAdapter(usercommentadapter);	
										}
										
										content_txt.setText("");
										
										tob2_txt.setText("用户点评("+cantinginfo.Commenton.size()+")");
										
									}else {
										ToastUtils.NoTime(ct);
									}
									
								}
							});
						}
					}).start();
					
				}
			});
			
			break;
		
		//返回
		case R.id.back_btn:
			KeyBack();
			break;
		//导航
		case R.id.h_right:
			// Only the first item ends with "模拟导航", so it sets isnavigation to false and the other
			// item sets it to true before ShowNavigation runs; the cancel button only closes the
			// dialog.
			final String[] names = {"模拟导航","真实导航"};
			new AlertDialog.Builder(ct)
			.setTitle("选择类型")//设置Dialog的标题
			.setItems(names, new DialogInterface.OnClickListener() {//设置一个下拉的列表选择项
				public void onClick(DialogInterface dialog, int which)
				{
					
					if (names[which].endsWith("模拟导航")) {
						hf.GetActivity().isnavigation = false;
						ShowNavigation();
					}else {
						hf.GetActivity().isnavigation = true;
						ShowNavigation();
					}
				}
			})
			.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();//在按键响应事件中显示此对话框
			
			break;
		}
	}
	
	// 返回事件
	@Override
	public boolean OnKeyBack() {
		// Goes back the same way as the back button, then returns false.
		KeyBack();
		
		return false;
	}
	
	
	//带参数设置上一个页面
	public void KeyBack() {
		// IsCanTingBack is true only while switchHomeFragment runs, so the target page can tell it
		// was reached by going back from here.
		GlobalValue.IsCanTingBack = true; //设置返回参数
		hf.switchHomeFragment(BackPageId);
		GlobalValue.IsCanTingBack = false;
	}
	
	//打电话
	public void call(String tel) {
		// Hands the number to the host fragment, which places the call.
		hf.call(tel);
		
	}
	
	//显示导航
	private void ShowNavigation(){
		// The restaurant's point is still loading: there is no destination yet.
		if (scepoint == null) {
			return;
		}
		// A destination counts as missing only when both coordinates are empty or both are "0";
		// after that, a user position of exactly 0,0 is treated as unknown. Otherwise the name and
		// the parsed coordinates go into activity fields before the navigator starts.
		if (("".equals(scepoint.SceneInfo.Lat) && "".equals(scepoint.SceneInfo.Lng))
				|| ("0".equals(scepoint.SceneInfo.Lat) && "0".equals(scepoint.SceneInfo.Lng))) {
			Toast.makeText(ct, "该餐厅没有设置导航终点", Toast.LENGTH_LONG).show();
		} else if (UserInfo.Latitude == 0 && UserInfo.Longitude == 0) {
			Toast.makeText(ct, "获取不到当前位置", Toast.LENGTH_LONG).show();
		} else {
			hf.GetActivity().strend = scepoint.SceneInfo.Name;
			hf.GetActivity().cantinglongitude = Double.valueOf(scepoint.SceneInfo.Lng);
			hf.GetActivity().cantinglatitude = Double.valueOf(scepoint.SceneInfo.Lat);
			hf.GetActivity().launchNavigator2();
		}
	}
	
	
	//数据初始化
	private void init(){
		// Only the details fetch dismisses this dialog, in its posted runnable; the panorama fetch
		// never touches it.
		DialogUtils.ShowLoading(ct, "加载中...");
		// The lists of a restaurant shown before keep adapters that read cantinginfo, which the
		// fetch below replaces, so they are dropped and their panels hidden until the new details
		// arrive.
		list_bargain.setAdapter(null);
		gridview_caipin.setAdapter(null);
		usercommentadapter = null;
		user_comment_list.setAdapter(null);
		c_rlprice.setVisibility(View.GONE);
		c_rlcate.setVisibility(View.GONE);
		tob2_txt.setText("用户点评");
		
		//全景
		new Thread(new Runnable() {			
			@Override
			public void run() {
				// The posted code stores the point globally before the time check, so
				// GlobalValue.scepointinfo is set even when the no-time toast is shown and
				// panorama_go is left as it was.
				scepoint = WebServiceCommon.GetScePoint(SceneID);
				
				view.post(new Runnable() {					
					@Override
					public void run() {						
						GlobalValue.scepointinfo = scepoint;//保存餐厅的全景OBJ
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						}else {
							if (scepoint.SceneInfo.List.size() > 0) {
								panorama_go.setText("进入全景");
								panorama_go.setOnClickListener(CanTingPage.this);
							}else {
								panorama_go.setText("暂无全景");//餐厅没有全景
							}
						}
						
					}
				});
			}
		}).start();
		
		//餐厅详情
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The user's Uid is sent only when UserInfo.Id is above 0; otherwise an empty
				// string goes, and the returned Favorite flag reflects that user.
				cantinginfo = WebServiceCommon.GetCanTingInfo(SceneID, UserInfo.Id > 0 ? UserInfo.Uid : "");
				
				view.post(new Runnable() {
					
					@Override
					public void run() {
						
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						}else {
							if (cantinginfo == null) {
								ToastUtils.NoData(ct);
							}else {							
								// Wiring these listeners only on a non-null result keeps praise
								// and comment actions from reading a missing cantinginfo.
								praise.setOnClickListener(CanTingPage.this);
								submit_btn.setOnClickListener(CanTingPage.this);					
								
								//餐厅大背景图
								BitmapUtils bitmapUtils = new BitmapUtils(ct);
								bitmapUtils.display(c_img_top, "http://img.example/UserPhotograph/"+cantinginfo.Image+"?w=550&h=300&t=0");
								
								//餐厅小图标
								BitmapUtils bitmapUtils2 = new BitmapUtils(ct);
								bitmapUtils2.display(table_1_topimg, "http://img.example/UserPhotograph/"+cantinginfo.Logo+"?w=100&h=100&t=0");
								table_1_txt.setText("地址:"+cantinginfo.Address);
								table_1_txt2.setText("电话:"+cantinginfo.Tel);
								table_1_price.setText("￥"+cantinginfo.Price);
								c_txt_introduce.setText(cantinginfo.Title);
								caiting_name.setText(cantinginfo.Name);
								praise.setText(cantinginfo.Like);
								browse.setText(cantinginfo.Visit);
								btn_call.setOnClickListener(CanTingPage.this);
								h_name.setText(cantinginfo.Name); //设置大标题
								
								//收藏图标
								if (cantinginfo.Favorite.equals("1")) {
									Favorite.setBackgroundResource(R.drawable.favorites_btn_on);
								}else {
									Favorite.setBackgroundResource(R.drawable.favorites_btn);
								}
								
								// The deal and dish sections stay hidden from init unless their
								// lists are non-empty, and each adapter is built only then.
								if (cantinginfo.DealsList.size() > 0) {
									Log.i(TAG, "Deals=" + cantinginfo.DealsList.size());
									c_rlprice.setVisibility(View.VISIBLE); //显示优惠
									list_bargain.setAdapter(new bargainAdapter()); //优惠
								}
								
								if (cantinginfo.MenuList.size() > 0) {
									c_rlcate.setVisibility(View.VISIBLE); //显示菜品
									gridview_caipin.setAdapter(new caipinAdapter()); //商家菜品	
								}
								
								if (cantinginfo.Commenton.size() > 0) {
									usercommentadapter = new usercommentAdapter();
									user_comment_list.setAdapter(usercommentadapter);	
									
									tob2_txt.setText("用户点评("+cantinginfo.Commenton.size()+")");
								}
								
								// An empty Star becomes "0" before parsing, so "" maps to star0
								// and "3" to star3; values outside 0 to 5 leave the image
								// unchanged.
								if (cantinginfo.Star.equals("")) {
									cantinginfo.Star = "0";
								}
								
								switch (Integer.parseInt(cantinginfo.Star)) {
								case 0:
									table_1_star.setBackgroundResource(R.drawable.star0);
									break;
								case 1:
									table_1_star.setBackgroundResource(R.drawable.star1);
									break;
								case 2:
									table_1_star.setBackgroundResource(R.drawable.star2);
									break;
								case 3:
									table_1_star.setBackgroundResource(R.drawable.star3);
									break;
								case 4:
									table_1_star.setBackgroundResource(R.drawable.star4);
									break;
								case 5:
									table_1_star.setBackgroundResource(R.drawable.star5);
									break;
								}
								
							}
						}
						
						// Runs after both the no-time and the no-data branches, so the dialog
						// closes whatever the fetch returned.
						DialogUtils.DestroyLoading();//隐藏加载页面
						
					}
				});
			}
		}).start();
	}

	/**
	 * 优惠
	 */
	class bargainAdapter extends BaseAdapter {

		/**
		 * Deal rows are counted from cantinginfo.DealsList on every call; getItem returns null and
		 * row ids come from each deal's ID.
		 */
		public int getCount() {
			return cantinginfo.DealsList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {			
			return cantinginfo.DealsList.get(position).ID;
		}

		/**
		 * Recycles convertView but looks up its children and creates a new BitmapUtils on every
		 * call; the discount is written to two views, each with the "折" suffix.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.localitybargain_tiem, null);
			}
			
			//优惠图片
			BitmapUtils bitmapUtils2 = new BitmapUtils(ct);
			bitmapUtils2.display((ImageView)convertView.findViewById(R.id.d_img), "http://img.example/UserPhotograph/"+cantinginfo.DealsList.get(position).Img+"?w=100&h=100&t=1");
			((TextView)convertView.findViewById(R.id.d_name)).setText(cantinginfo.DealsList.get(position).Title);
			((TextView)convertView.findViewById(R.id.d_discount)).setText(cantinginfo.DealsList.get(position).Discount+"折");
			((TextView)convertView.findViewById(R.id.d_right_discount)).setText(cantinginfo.DealsList.get(position).Discount+"折");
			((TextView)convertView.findViewById(R.id.f_intro)).setText(cantinginfo.DealsList.get(position).Intro);
			((TextView)convertView.findViewById(R.id.f_validity)).setText("有效期:"+cantinginfo.DealsList.get(position).Exptime);
			// Same star rule as the restaurant header: an empty value counts as 0, and values
			// outside 0 to 5 set no image on this row.
			String res = cantinginfo.DealsList.get(position).Star;
			if (res.equals("")) res = "0";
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
	 * 商家菜品
	 */
	class caipinAdapter extends BaseAdapter {
		
		/**
		 * Dish tiles are counted from cantinginfo.MenuList; each tile shows the dish image and
		 * name, and row ids come from the dish ID.
		 */
		public int getCount() {
			return cantinginfo.MenuList.size();
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {			
			return cantinginfo.MenuList.get(position).ID;
		}
		
		/**
		 * Reuses convertView and sets both the image and the name on every call, so a recycled
		 * tile never keeps a previous dish.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.canting_caipin_item, null);
			}
			
			//商家菜品图片
			BitmapUtils bitmapUtils2 = new BitmapUtils(ct);
			bitmapUtils2.display((ImageView)convertView.findViewById(R.id.caipin_img), "http://img.example/UserPhotograph/"+cantinginfo.MenuList.get(position).sImage+"?w=100&h=100&t=1");
			((TextView)convertView.findViewById(R.id.caipin_name)).setText(cantinginfo.MenuList.get(position).sDishName);
			
			return convertView;
		}
	}
	
	/**
	 * 用户评论
	 */
	class usercommentAdapter extends BaseAdapter {
		
		/**
		 * Rows are counted from cantinginfo.Commenton, so an entry inserted at index 0 shows once
		 * the list is redrawn.
		 */
		public int getCount() {
			return cantinginfo.Commenton.size();
		}
		
		public Object getItem(int position) {
			return null;
		}
		
		public long getItemId(int position) {			
			// Ids are list positions, so inserting a comment at index 0 shifts the id of every
			// older row by one.
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.canting_user_item, null);
			}
			
			// Both branches set the avatar, because rows are recycled: an empty photo gets the
			// bundled icon instead of keeping a previous user's image.
			if (cantinginfo.Commenton.get(position).sPhoto.equals("")) {
				((ImageView)convertView.findViewById(R.id.user_img)).setImageResource(R.drawable.icon);
			}else {
				//用户头像
				BitmapUtils bitmapUtils2 = new BitmapUtils(ct);
				bitmapUtils2.display((ImageView)convertView.findViewById(R.id.user_img), "http://img.example/UserPhotograph/"
						+cantinginfo.Commenton.get(position).sPhoto+"?w=100&h=100&t=1");
			}
			
			((TextView)convertView.findViewById(R.id.user_txt)).setText(cantinginfo.Commenton.get(position).sName);
			((TextView)convertView.findViewById(R.id.info_txt)).setText(cantinginfo.Commenton.get(position).sContent);
			((TextView)convertView.findViewById(R.id.date)).setText(cantinginfo.Commenton.get(position).Addtime);
			
			return convertView;
		}
	}
	
	/**
	 * Null until a restaurant with comments loads or the first comment is posted; init resets it
	 * for each restaurant loaded.
	 */
	private usercommentAdapter usercommentadapter; //用户评论对象

}
