/*
 * Shows one shared item's comments and lets the user post a new one. initData reads the item ID
 * from GlobalValue.shareid and calls init, which fetches the list on a worker thread and installs
 * shareinfoAdapter on the UI thread; pull-to-refresh calls init again. A post sends the trimmed
 * text with AddComment and, on success, inserts a local row at the top instead of reloading.
 * onScroll handles reaching the end of the list while ispage is set, and KeyBack picks page 29 or
 * 10 from GlobalValue.BackPageId.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.SceneInfo;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareInfoPage extends BasePage implements View.OnClickListener,AbsListView.OnScrollListener {
	private HomeFragment hf;
	private PullToRefreshListView list1;
	private TextView h_name;
	private ImageView back_btn;
	private LayoutInflater inflater;
	private TextView h_right,txt_go;
	/**
	 * shareinfo backs the adapter; shareinfopage holds a further page that onScroll merges into
	 * it.
	 */
	private SceneInfo shareinfo, shareinfopage;
	private shareinfoAdapter shareinfoadapter;
	private long shareid;
	/**
	 * One instance is shared by every row bound; field initializers run after super(ct) returns,
	 * so it gets the context BasePage's constructor set.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(ct);
	/**
	 * ispage allows loading another page at the list end; result carries AddComment's outcome from
	 * the worker thread to the UI callback.
	 */
	private boolean ispage,result;
	private EditText el_meg;
	public ShareInfoPage(Context ct,HomeFragment hf) {
		super(ct);
		this.hf=hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater=inflater;
		view=inflater.inflate(R.layout.shareinfo_layout, null);
		h_name=(TextView) view.findViewById(R.id.h_name);
		back_btn=(ImageView) view.findViewById(R.id.back_btn);
		h_right=(TextView) view.findViewById(R.id.h_right);
		txt_go=(TextView) view.findViewById(R.id.txt_go);
		el_meg=(EditText)view.findViewById(R.id.el_meg);
		list1 = (PullToRefreshListView) view.findViewById(R.id.list1);
		return view;
	}
	
	@Override
	public void initData() {
		// Paging stays off until a load reports more than 20 records.
		ispage=false;
		shareid=GlobalValue.shareid;
		h_name.setText("评论信息");
		hf.hidebar();
		h_right.setText("举报");
		h_right.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		txt_go.setOnClickListener(this);
		// Pull-to-refresh reloads from the start, and a non-empty result gets a new adapter that
		// replaces the old one.
		list1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				init();
			}
		});
		init();
	}
	
	protected void init() {
		// 显示进度对话框
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SceneInfo result = WebServiceCommon.GetShareInfo(shareid + "");
				view.post(new Runnable() {
					@Override
					public void run() {
						// The adapter reads shareinfo during layout, so it is replaced only here on
						// the UI thread, and a failed load keeps the rows already shown.
						if (result != null) {
							shareinfo = result;
						}
						if (GlobalValue.IsTime) {
							if (result == null)
								ToastUtils.NoData(ct);
							else if (shareinfo.List.size() == 0) {
								if (shareinfoadapter != null)
									shareinfoadapter.notifyDataSetInvalidated();
								ToastUtils.NoData(ct);
							} else {
								// More than 20 records, e.g. RecCount 35, turns paging on; 20 or
								// fewer leaves ispage as it was.
								if (shareinfo.RecCount > 20)
									ispage = true;
								shareinfoadapter = new shareinfoAdapter();
								list1.setAdapter(shareinfoadapter);
							}
						} else
							// 操作超时
							ToastUtils.NoTime(ct);
						// The refresh indicator and the dialog are both cleared whatever the
						// outcome.
						list1.onRefreshComplete();
						DialogUtils.DestroyLoading();
					}
				});
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.txt_go:
			// Trimmed text must have at least 2 characters; "a" or blank input is ignored without
			// any message.
			if (el_meg.getText().toString().trim().length() > 1) {
				DialogUtils.ShowLoading(ct, "操作中...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 调用发表说说接口，等待返回结果
						result = WebServiceCommon.AddComment(shareid + "",
								el_meg.getText().toString().trim());
						view.post(new Runnable() {
							@Override
							public void run() {
								DialogUtils.DestroyLoading();
								if (result) {
									// 如果等于true，将说说插入到数组并刷新listview
									SceneInfo.model model = new SceneInfo.model();
									model.Nikename = UserInfo.Name;
									model.Content = el_meg.getText().toString();
									model.Id = Integer.MAX_VALUE;
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy/MM/dd HH:mm:ss");
									model.Addtime = df.format(new Date());
									model.Useravatar = UserInfo.Photo;
									// With no earlier data, a SceneInfo is created for this single
									// row and a new adapter installed.
									if (shareinfo == null) {
										shareinfo = new SceneInfo();
										shareinfo.List.add(model);
										shareinfoadapter = new shareinfoAdapter();
										list1.setAdapter(shareinfoadapter);
									} else {
										// Index 0 puts the new comment at the top of the list.
										shareinfo.List.add(0, model);
										if (shareinfoadapter == null) {
											shareinfoadapter = new shareinfoAdapter();
											list1.setAdapter(shareinfoadapter);
										} else
											shareinfoadapter
													.notifyDataSetInvalidated();
									}
									// The box is cleared only after a successful post, so a failed
									// one keeps the text for another try.
									el_meg.setText("");

								} else {
									// 说说发表失败
									ToastUtils.NoTime(ct);
								}
							}
						});
					}
				}).start();
			}
			break;
		}
	}
	
	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}
	
	/**
	 * IsInit is false during the switch and true after it. BackPageId 29, set by the comment list,
	 * leads to page 29; any other value leads to page 10.
	 */
	public void KeyBack() {
		GlobalValue.IsInit = false;
		if (GlobalValue.BackPageId == 29)
			hf.switchHomeFragment(29);
		else
			hf.switchHomeFragment(10);
		GlobalValue.IsInit = true;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Runs once per arrival at the list end: ispage is cleared before loading and set again
		// only after a non-empty page is merged or a reload reports more than 20 records.
		if (shareinfoadapter != null
				&& firstVisibleItem + visibleItemCount == totalItemCount
				&& ispage) {
			DialogUtils.ShowLoading(ct, "加载中...");
			ispage = false;
			shareinfopage = null;
			new Thread(new Runnable() {
				@Override
				public void run() {
					view.post(new Runnable() {
						@Override
						public void run() {
							DialogUtils.DestroyLoading();
							if (GlobalValue.IsTime) {
								if (shareinfopage == null)
									ToastUtils.NoData(ct);
								else if (shareinfopage.List.size() == 0)
									ToastUtils.NoData(ct);
								else {
									// The merged page's number replaces shareinfo.Page, and its
									// rows are appended after the existing ones.
									shareinfo.Page = shareinfopage.Page;
									shareinfo.List.addAll(shareinfopage.List);
									shareinfoadapter.notifyDataSetChanged();
									ispage = true;
								}
							} else
								// 操作超时
								ToastUtils.NoTime(ct);
						}
					});
				}
			}).start();
		}
	}
	// Adapter--------------------------
	class shareinfoAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				// shareinfo is read at each call, so rows changed in place appear after
				// notifyDataSetInvalidated or notifyDataSetChanged.
				return shareinfo.List.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				// Comments posted from this page return Integer.MAX_VALUE here.
				return shareinfo.List.get(position).Id;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				if (convertView == null)
					convertView = inflater.inflate(R.layout.shareinfo_item,
							null);
				// An empty avatar name clears the image, so a recycled row doesn't keep the
				// previous user's picture.
				if (!shareinfo.List.get(position).Useravatar.equals(""))
					bitmapUtils.display((ImageView) convertView
							.findViewById(R.id.shareinfo_img),
							"http://media.example/UserPhotograph/"
									+ shareinfo.List.get(position).Useravatar
									+ "?w=100&h=100&t=1");
				else
					((ImageView) convertView.findViewById(R.id.shareinfo_img))
							.setImageBitmap(null);
				((TextView) convertView.findViewById(R.id.shareinfo_name))
						.setText(shareinfo.List.get(position).Nikename);
				((TextView) convertView.findViewById(R.id.shareinfo_date))
						.setText(shareinfo.List.get(position).Addtime);
				((TextView) convertView.findViewById(R.id.shareinfo_context))
						.setText(shareinfo.List.get(position).Content);
				return convertView;
			}
		}
}
