/*
 * Lists the logged-in user's restaurant comments. initData clears the list, and init fetches the
 * comments on a worker thread behind a loading dialog, then installs commentAdapter on the UI
 * thread. commentAdapter reads canTingcomment and gives each row the comment's Targetid as its
 * item ID. onItemClick stores that ID in GlobalValue.shareid before switching to page 21, and back
 * from the button or hardware key switches to page 17.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.CanTingComment;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

public class ShareCommentPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private HomeFragment hf;
	private ImageView back_btn;
	private ListView list1;
	private TextView h_name;
	private LayoutInflater inflater;
	/**
	 * Last non-empty fetch result, the only data commentAdapter reads; it is assigned only on the
	 * UI thread.
	 */
	private CanTingComment canTingcomment;
	private commentAdapter commentadapter;
	private int BackPageId;

	public ShareCommentPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.cantingcomment_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		list1 = (ListView) view.findViewById(R.id.list1);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		return view;
	}
	
	@Override
	public void initData() {
		h_name.setText("我的评论");
		hf.hidebar();
		back_btn.setOnClickListener(this);
		list1.setOnItemClickListener(this);
		// Comments load each time the page is shown, so they follow the logged-in user; the
		// list shows no rows until the new result is set.
		list1.setAdapter(null);
		init();
	}

	/**
	 * 初始加载数据
	 */
	private void init() {
		// The dialog is dismissed in the posted UI-thread callback whatever the outcome.
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetched on a worker thread with the fixed argument "3". The adapter reads
				// canTingcomment during layout, so it is replaced only with the adapter, on the UI
				// thread: a load still running from an earlier visit can't change the rows shown.
				final CanTingComment result = WebServiceCommon.GetCanTingComment("3");
				view.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.DestroyLoading();
						if (GlobalValue.IsTime) {
							// An empty list is handled like a null result: the toast shows and the
							// cleared list stays empty.
							if (result == null
									|| result.List.size() == 0)
								ToastUtils.NoData(ct);
							else {
								canTingcomment = result;
								commentadapter = new commentAdapter();
								list1.setAdapter(commentadapter);
							}
						} else
							// 操作超时
							ToastUtils.NoTime(ct);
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
		}
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(17);
	}

	/**
	 * The id argument is the clicked row's Targetid from getItemId, not its position. IsInit is
	 * reset after the switch to page 21, but BackPageId stays 29, which ShareInfoPage.KeyBack
	 * checks to choose page 29 over page 10.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GlobalValue.IsInit = true;
		GlobalValue.BackPageId = 29;
		GlobalValue.shareid = id;
		hf.switchHomeFragment(21);
		GlobalValue.IsInit = false;
	}

	// Adapter--------------------------
	class commentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return canTingcomment.List.size();
		}

		@Override
		public Object getItem(int position) {
			// No item objects are exposed; onItemClick relies on getItemId instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return canTingcomment.List.get(position).Targetid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are rebound in full: every field is set, including a blank city name,
			// so no value from an earlier row remains.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.cantingcomment_item,
						null);
			// A new BitmapUtils is built for every row bound.
			BitmapUtils bitmapUtils = new BitmapUtils(ct);
			bitmapUtils.display((ImageView) convertView
					.findViewById(R.id.collect_Logo),
					"http://media.example/UserPhotograph/"
							+ canTingcomment.List.get(position).Image
							+ "?w=200&h=200&t=1");
			((TextView) convertView.findViewById(R.id.collect_name))
					.setText(canTingcomment.List.get(position).UserName);
			((TextView) convertView.findViewById(R.id.collect_scenetitle))
					.setText(canTingcomment.List.get(position).PhotoTitle);
			((TextView) convertView.findViewById(R.id.collect_cityname))
					.setText("");
			return convertView;
		}
	}
}
