/*
 * Shows the user's saved restaurants as a list inside the home fragment. initView inflates the
 * layout and keeps the inflater for the adapter's rows. initData sets the title, hides the
 * fragment bar and reloads only when GlobalValue.BackPageId is nonzero, recording that id as the
 * back target. The reload fetches on a background thread and posts back to the view, which either
 * toasts or attaches collectAdapter; the adapter reads the shared cantingcollect field. Tapping a
 * row stores its id in CanTing.SceneID, sets 27 as the next back id and switches pages, while back
 * returns to the stored BackPageId.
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
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.CanTingCollect;
import com.ixlenix.catefind.bean.CanTingComment;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

/**
 * 我的收藏
 *
 */
public class CanTingCollectPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private String TAG = "CanTingCollectPage";
	private TextView h_name;
	private ImageView back_btn;
	private HomeFragment hf;
	/**
	 * Created anew on each non-empty load and reset to null at the start of initData.
	 */
	private collectAdapter collectadapter;
	private ListView list1;
	private LayoutInflater inflater;
	/**
	 * Copied from GlobalValue.BackPageId only when a reload runs, so when initData skips the
	 * reload KeyBack still uses the earlier value, or 0 before any load.
	 */
	private int BackPageId;
	private CanTingCollect cantingcollect;// 收藏
	private CanTingComment canTingcomment;// 评论

	public CanTingCollectPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Kept because collectAdapter.getView inflates rows with it long after initView returns.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.cantingcollect_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		list1 = (ListView) view.findViewById(R.id.list1);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("我的收藏");
		hf.hidebar();
		back_btn.setOnClickListener(this);
		list1.setOnItemClickListener(this);

		collectadapter = null;
		// A zero BackPageId skips the fetch entirely, leaving whatever the list already showed.
		if(GlobalValue.BackPageId != 0){
			BackPageId = GlobalValue.BackPageId;
			// a reload drops the rows shown before, so an empty result shows none
			list1.setAdapter(null);
			init();
		}


	}

	/**
	 * 获取收藏列表
	 */
	private void init() {
		DialogUtils.ShowLoading(ct, "加载中...");

		new Thread(new Runnable() {
			public void run() {
				// Runs off the UI thread and stores the result in the field the adapter reads; all
				// UI work is then done on the UI thread through view.post.
				cantingcollect = WebServiceCommon.GetCanTingCollect("1");

				view.post(new Runnable() {
					public void run() {
						DialogUtils.DestroyLoading();
						// IsTime is checked before the result, so when it is false only the NoTime
						// toast appears, even if a list came back.
						if (GlobalValue.IsTime == false) {
							ToastUtils.NoTime(ct);
						} else {
							// A null or empty result only toasts; no adapter is attached, so the
							// list cleared in initData stays empty.
							if (cantingcollect == null
									|| cantingcollect.List.size() == 0) {
								ToastUtils.NoData(ct);
							} else {
								collectadapter = new collectAdapter();
								list1.setAdapter(collectadapter);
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
		// The hardware back key and the on-screen back button both go through KeyBack.
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(BackPageId);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// IsInit is true only for the duration of the switchHomeFragment call and is reset right
		// after it.
		GlobalValue.IsInit = true;
		GlobalValue.BackPageId = 27;
		// id comes from getItemId, so it is the tapped entry's Targetid turned into a string.
		CanTing.SceneID=id+"";
		hf.switchHomeFragment(7);//餐厅详情
		GlobalValue.IsInit = false;
	}

	class collectAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the shared field directly; the adapter is attached only after that field holds
			// a non-empty list.
			return cantingcollect.List.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row id is the entry's Targetid, which onItemClick passes on as CanTing.SceneID.
			return cantingcollect.List.get(position).Targetid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; every field below is overwritten, so no value
			// from an earlier position survives.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cantingcollect_item,
						null);
			}

			BitmapUtils utils = new BitmapUtils(ct);
			// The image address is a fixed base, then the entry's Logo, then a fixed size query.
			utils.display(
					(ImageView) convertView.findViewById(R.id.collect_Logo),
					"http://dms.app.example/UserPhotograph/"
							+ cantingcollect.List.get(position).Logo
							+ "?w=200&h=200&t=1");
			((TextView) convertView.findViewById(R.id.collect_name))
					.setText(cantingcollect.List.get(position).Targetname);
			((TextView) convertView.findViewById(R.id.collect_scenetitle))
					.setText(cantingcollect.List.get(position).Title);
			((TextView) convertView.findViewById(R.id.collect_cityname))
					.setText(cantingcollect.List.get(position).Cityname);

			return convertView;
		}
	}

	
}
