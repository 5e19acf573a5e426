/*
 * Shows the user's own restaurant reviews as a list, built the same way as the saved-restaurant
 * page. initData sets the title, hides the fragment bar and reloads only when
 * GlobalValue.BackPageId is nonzero, keeping that id as the back target. The fetch runs on a
 * background thread; the UI thread then dismisses the loading dialog and either toasts or attaches
 * commentAdapter over the shared canTingcomment field. Tapping a row stores its Targetid in
 * CanTing.SceneID and sets 28 as the next back id before switching pages.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.util.Log;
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
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.CanTingComment;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

/**
 * 
 * 我的点评
 */
public class CanTingCommentPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String TAG = "CanTingCommentPage";
	private TextView h_name;
	private ImageView back_btn;
	private HomeFragment hf;
	private commentAdapter commentadapter;
	private ListView list1;
	private LayoutInflater inflater;
	/**
	 * Updated only when a reload runs; before any load it is 0, which is what KeyBack then
	 * switches to.
	 */
	private int BackPageId;
	private CanTingComment canTingcomment;// 评论

	public CanTingCommentPage(Context ct, HomeFragment hf) {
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
		// With a zero BackPageId nothing is fetched and the list is left unchanged.
		if (GlobalValue.BackPageId != 0) {
			BackPageId = GlobalValue.BackPageId;
			// a reload drops the rows shown before, so an empty result shows none
			list1.setAdapter(null);
			init();
		}
	}

	/**
	 * 获取评论列表
	 */
	private void init() {
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {
			public void run() {
				// The result lands in the field the adapter reads; it is only touched on the UI
				// thread after view.post.
				canTingcomment = WebServiceCommon.GetCanTingComment("1");
				view.post(new Runnable() {
					public void run() {
						DialogUtils.DestroyLoading();
						// When IsTime is false the result is ignored and only the NoTime toast is
						// shown.
						if (GlobalValue.IsTime == false) {
							ToastUtils.NoTime(ct);

						} else {
							// Null or empty results attach no adapter, so the list cleared in
							// initData shows no rows.
							if (canTingcomment == null
									|| canTingcomment.List.size() == 0) {
								ToastUtils.NoData(ct);
							} else {
								commentadapter = new commentAdapter();
								list1.setAdapter(commentadapter);
								Log.i(TAG, "17");
							}
						}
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
		// Both the back button and the hardware back key end here.
		hf.switchHomeFragment(BackPageId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// IsInit stays true only while switchHomeFragment runs.
		GlobalValue.IsInit = true;
		GlobalValue.BackPageId = 28;
		// id is the Targetid returned by getItemId for the tapped row.
		CanTing.SceneID=id+"";
		hf.switchHomeFragment(7);//餐厅详情
		GlobalValue.IsInit = false;

	}

	class commentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The adapter is attached only once this field holds a non-empty list.
			return canTingcomment.List.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return canTingcomment.List.get(position).Targetid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field below is written on each call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cantingcomment_item,
						null);
			}
			// The city field is set to empty text rather than left alone, so a recycled row never
			// keeps an older city; the image address is a fixed base plus the entry's Logo plus a
			// size query.
			BitmapUtils utils = new BitmapUtils(ct);
			utils.display(
					(ImageView) convertView.findViewById(R.id.collect_Logo),
					"http://dms.app.example/UserPhotograph/"
							+ canTingcomment.List.get(position).Logo
							+ "?w=200&h=200&t=1");
			((TextView) convertView.findViewById(R.id.collect_name))
					.setText(canTingcomment.List.get(position).SceneName);
			((TextView) convertView.findViewById(R.id.collect_scenetitle))
					.setText(canTingcomment.List.get(position).SceneTitle);
			((TextView) convertView.findViewById(R.id.collect_cityname))
					.setText("");

			return convertView;
		}
	}

	
}
