/*
 * Shows a pull-to-refresh list of food shares loaded from the web service, with comment, like and
 * delete actions on each row, and loads more pages as the list is scrolled to its end. initData
 * picks the mode from GlobalValue.BackPageId: 2 lists everyone's shares with the bottom share bar,
 * and 3 lists the logged-in user's own shares with a remove icon on each row. init fetches page 1
 * on a worker thread and posts the result back to the UI thread, where foodshare is replaced and
 * the inner adapter reads it. Row buttons only set a flag in onTouch; the row click that follows
 * reaches onItemClick, which reads the flag, runs the matching action and clears it.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.FoodShare;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.LoginHelper;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

/**
 * 美食分享
 * 
 */
public class SharePage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener, AbsListView.OnScrollListener {
	private static final String TAG = "SharePage";
	private PullToRefreshListView share_list;
	/**
	 * Created on the first non-empty load and kept afterwards; later loads only notify it.
	 */
	private shareAdapter shareadapter;

	/**
	 * foodshare holds every row shown and the page number last merged; foodsharepage holds only
	 * the latest next-page response until it is merged in.
	 */
	private FoodShare foodshare, foodsharepage;
	private TextView h_name;
	private ImageView back_btn;
	private BitmapUtils bitmapUtils;
	/**
	 * True while another page may be fetched; it is cleared as a fetch starts, so onScroll starts
	 * at most one fetch at a time.
	 */
	private boolean ispage;
	private LinearLayout share_bar;
	private TextView share_submit, my_share, share_food;
	private LayoutInflater inflater;
	/**
	 * Page index KeyBack returns to, copied from GlobalValue.BackPageId in initData; the value 3
	 * also makes rows show the remove icon.
	 */
	private int BackPageId = 0;
	/**
	 * User id sent with each list request: empty for all shares, UserInfo.Uid for the user's own.
	 */
	private String uid;
	/**
	 * Set by onTouch when a row's like, comment or remove button is pressed, and read and cleared
	 * by the next onItemClick.
	 */
	private boolean ispraise = false;
	private boolean isevaluate = false;
	private View view1;
	private HomeFragment hf;
	/**
	 * Outcome of the last delete or like request, written on the worker thread and read in the
	 * runnable posted to the UI thread.
	 */
	private boolean result;
	private boolean isdel;
	/**
	 * Position and id of the tapped row, kept for the worker and login callbacks that run after
	 * onItemClick has returned.
	 */
	private int _position;
	private long _targetid;

	public SharePage(Context context, HomeFragment hf) {
		super(context);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.share_layout, null);
		share_list = (PullToRefreshListView) view.findViewById(R.id.share_list);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		share_bar = (LinearLayout) view.findViewById(R.id.share_bar);

		share_submit = (TextView) view.findViewById(R.id.share_submit);
		my_share = (TextView) view.findViewById(R.id.my_share);
		share_food = (TextView) view.findViewById(R.id.share_food);
		return view;
	}

	@Override
	public void initData() {
		// 隐藏底部bar
		hf.hidebar();
		ispage = false;
		h_name.setText("美食分享");
		back_btn.setOnClickListener(this);
		bitmapUtils = new BitmapUtils(ct);

		// Starts from the global value; the branches below set uid and the bar only for 2 and 3,
		// so any other value leaves them as they were.
		BackPageId = GlobalValue.BackPageId;
		share_list.setOnItemClickListener(this);
		share_submit.setOnClickListener(this);
		my_share.setOnClickListener(this);
		share_food.setOnClickListener(this);
		share_list.setOnScrollListener(this);
		share_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshBase refreshView) {
						// A pull reloads from page 1, replacing the list rather than appending to
						// it.
						init();
					}
				});

		if (GlobalValue.BackPageId == 2) {
			share_bar.setVisibility(View.VISIBLE);
			BackPageId = 2;
			uid = "";
		} else if (GlobalValue.BackPageId == 3) {
			uid = UserInfo.Uid;
			share_bar.setVisibility(View.GONE);
			BackPageId = 3;
		}

		// Data is fetched only when the caller raised GlobalValue.IsInit before switching here;
		// otherwise the rows already loaded stay.
		if (GlobalValue.IsInit) {
			// 获取数据
			init();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.share_food:
			hf.switchHomeFragment(0);
			break;
		case R.id.share_submit:
			// Posting a share needs a login; once logged in, page 22 is opened.
			LoginHelper.ShowLogin(hf, 10, new LoginHelper.ILoginHelper() {

				@Override
				public void LoginBack() {
					hf.switchHomeFragment(22);
				}
			});

			break;
		case R.id.my_share:
			LoginHelper.ShowLogin(hf, 10, new LoginHelper.ILoginHelper() {

				@Override
				public void LoginBack() {
					// Re-runs initData in own-shares mode: BackPageId 3 selects this user's uid
					// and hides the bar, and IsInit true makes it load. Both globals are reset
					// right after, so later page switches do not inherit them.
					GlobalValue.BackPageId = 3;
					GlobalValue.IsInit = true;
					initData();
					GlobalValue.IsInit = false;
					GlobalValue.BackPageId = 0;
				}
			});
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

	/**
	 * Fetches the first page of shares for uid behind a loading dialog; the refresh indicator and
	 * the dialog are closed on every path.
	 */
	public void init() {
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				final FoodShare result = WebServiceCommon.GetFoodShareList(10003, "", "",
						"1", uid);
				view.post(new Runnable() {

					@Override
					public void run() {
						// The adapter reads foodshare during layout, so the list is replaced only
						// here on the UI thread, and a failed load keeps the rows already shown.
						if (result != null) {
							foodshare = result;
						}
						// When GlobalValue.IsTime is false, the NoTime toast replaces every data
						// check below and the adapter is not touched.
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else {
							if (result == null) {
								ToastUtils.NoData(ct);
							} else {
								if (foodshare.List.size() == 0) {
									ToastUtils.NoData(ct);

									if (shareadapter != null) {
										shareadapter.notifyDataSetInvalidated();
									}
								} else {
									// More than 20 records turns paging on: a RecCount of 35 sets
									// ispage, while a RecCount of 20 leaves it unchanged.
									if (foodshare.RecCount > 20) {
										ispage = true;
									}
									// The adapter is attached only once; later loads invalidate it
									// so the rows are rebuilt from the replaced foodshare.
									if (shareadapter == null) {
										shareadapter = new shareAdapter();
										share_list.setAdapter(shareadapter);
									} else {
										shareadapter.notifyDataSetInvalidated();
									}
								}
							}
						}

						share_list.onRefreshComplete();
						DialogUtils.DestroyLoading();
					}
				});
			}
		}).start();
	}

	/**
	 * Binds foodshare.List to share_item rows and reads foodshare on every call, so foodshare must
	 * be non-null and may change only on the UI thread.
	 */
	class shareAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return foodshare.List.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The share's server id becomes the row id that onItemClick receives and passes to the
			// delete and like requests.
			return foodshare.List.get(position).Id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is set again on each call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.share_item, null);
			}

			// An empty avatar clears the image, so a recycled row does not keep another user's
			// picture.
			if (!foodshare.List.get(position).Avatar.equals("")) {

				bitmapUtils.display(
						((ImageView) convertView.findViewById(R.id.user_img)),
						"http://images.example/UserPhotograph/"
								+ foodshare.List.get(position).Avatar
								+ "?w=100&h=100&t=0");
			} else {
				((ImageView) convertView.findViewById(R.id.user_img))
						.setImageBitmap(null);
			}

			bitmapUtils.display(
					((ImageView) convertView.findViewById(R.id.user_img_src)),
					"http://images.example/UserPhotograph/" + foodshare.List.get(position).Image
							+ "?w=300&h=500&t=0");
			((TextView) convertView.findViewById(R.id.user_name))
					.setText(foodshare.List.get(position).Nikename);
			((TextView) convertView.findViewById(R.id.user_date))
					.setText(foodshare.List.get(position).Addtime);
			((TextView) convertView.findViewById(R.id.user_content))
					.setText(foodshare.List.get(position).Title);
			((TextView) convertView.findViewById(R.id.user_btn_meg))
					.setText(foodshare.List.get(position).Comment);
			((TextView) convertView.findViewById(R.id.user_btn_praise))
					.setText(foodshare.List.get(position).Like);

			// Only the own-shares mode (BackPageId 3) shows the remove icon.
			if (BackPageId == 3) {
				((ImageView) convertView.findViewById(R.id.remove))
						.setVisibility(View.VISIBLE);
			} else {
				((ImageView) convertView.findViewById(R.id.remove))
						.setVisibility(View.GONE);
			}

			((TextView) convertView.findViewById(R.id.user_btn_meg))
					.setOnTouchListener(SharePage.this);
			((TextView) convertView.findViewById(R.id.user_btn_praise))
					.setOnTouchListener(SharePage.this);
			((ImageView) convertView.findViewById(R.id.remove))
					.setOnTouchListener(SharePage.this);

			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			final long id) {
		// Dispatches on the flag onTouch set: comment stores the share id in GlobalValue.shareid
		// and opens page 21 after login, remove deletes at once, and like needs a login first.
		// Only one branch runs and its flag is cleared; a tap with no flag set does nothing.
		switch (parent.getId()) {
		case R.id.share_list:
			Log.i(TAG, "id=" + id);
			view1 = view;
			_targetid = id;
			_position = position;
			if (isevaluate) {
				GlobalValue.shareid = id;
				LoginHelper.ShowLogin(hf, 10, new LoginHelper.ILoginHelper() {

					@Override
					public void LoginBack() {
						hf.switchHomeFragment(21);
					}
				});

				isevaluate = false;
			} else if (isdel) {
				DialogUtils.ShowLoading(ct, "操作中...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						result = WebServiceCommon.DelShare("" + _targetid);
						SharePage.this.view.post(new Runnable() {

							@Override
							public void run() {
								DialogUtils.DestroyLoading();
								if (result) {
									// On success the row is removed locally at the tapped position
									// instead of reloading the list.
									foodshare.List.remove(_position);
									shareadapter.notifyDataSetInvalidated();
								} else {
									ToastUtils.NoTime(ct);
								}
							}
						});
					}
				}).start();

				// The flag is cleared as soon as the worker starts, without waiting for its
				// result, so the next tap starts clean.
				isdel = false;
			} else if (ispraise) {
				LoginHelper.ShowLogin(hf, 10, new LoginHelper.ILoginHelper() {

					@Override
					public void LoginBack() {

						DialogUtils.ShowLoading(ct, "操作中...");
						new Thread(new Runnable() {

							@Override
							public void run() {
								result = WebServiceCommon.Addpraise(""
										+ _targetid);
								SharePage.this.view.post(new Runnable() {

									@Override
									public void run() {
										DialogUtils.DestroyLoading();
										if (result) {
											// The count is bumped in the share's data instead of
											// reloading, since the tapped row may have been rebuilt
											// while the login page was shown. This assumes the
											// count is a plain integer, e.g. "7" becomes "8".
											FoodShare.model share = foodshare.List.get(_position);
											share.Like = (Integer.parseInt(share.Like) + 1) + "";
											shareadapter.notifyDataSetChanged();
										} else {
											// A failed like is reported as a repeated like.
											Toast.makeText(ct, "不可重复赞", Toast.LENGTH_SHORT)
													.show();
										}
									}
								});
							}
						}).start();
					}
				});

				ispraise = false;
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.user_btn_meg:
			isevaluate = true;
			break;
		case R.id.user_btn_praise:
			ispraise = true;

			break;
		case R.id.remove:
			isdel = true;
			break;
		}
		// Returns false so the touch is not consumed here and can still reach the list as a row
		// click.
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A touch on a row's button that turns into a scroll is no tap: its flag is dropped, so a
		// later tap on a row does not act on it.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			isevaluate = ispraise = isdel = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible, e.g. first visible 12 plus 8 visible equals a total
		// of 20.
		if (shareadapter != null
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			if (ispage) {
				DialogUtils.ShowLoading(ct, "加载中...");
				// Cleared before the request, so further scroll events while it runs start no
				// second fetch.
				ispage = false;
				foodsharepage = null;
				new Thread(new Runnable() {

					@Override
					public void run() {

						// Asks for the page after the last merged one, e.g. a Page of 1 requests
						// "2".
						foodsharepage = WebServiceCommon.GetFoodShareList(
								10003, "", "", "" + (foodshare.Page + 1), uid);
						SharePage.this.view.post(new Runnable() {

							@Override
							public void run() {
								DialogUtils.DestroyLoading();
								if (!GlobalValue.IsTime) {
									ToastUtils.NoTime(ct);
								} else {
									if (foodsharepage == null) {
										ToastUtils.NoData(ct);
									} else {
										if (foodsharepage.List.size() == 0) {
											ToastUtils.NoData(ct);
										} else {
											// Only a non-empty page is merged and turns paging
											// back on; a null or empty response leaves ispage
											// false, so no more pages are requested until a reload
											// sets it again.
											foodshare.Page = foodsharepage.Page;
											foodshare.List
													.addAll(foodsharepage.List);
											shareadapter
													.notifyDataSetChanged();
											ispage = true;
										}
									}
								}
							}
						});
					}
				}).start();
			}
		}
	}

}
