/*
 * Lists local specialty dishes. They are fetched once on a worker thread and cached in feature, so
 * later visits skip the request. Tapping a row sets CanTing.SceneID, BackPageId 8 and IsInit true,
 * switches to page 7, then puts all three back to their idle values. Rows show name, title, price
 * and a banner image loaded by xUtils BitmapUtils.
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

import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.HomeInfo;
import com.ixlenix.catefind.bean.LocalityFeature;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;
import com.lidroid.xutils.BitmapUtils;

/**
 * 本地特色菜
 */
public class LocalityFeaturePage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private ListView list1;
	private LayoutInflater inflater;
	/**
	 * Stays null until a fetch succeeds; initData uses that to decide whether to fetch again.
	 */
	private LocalityFeature feature;
	/**
	 * This initializer runs after the BasePage constructor returns, so it uses the ct set there.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(ct);

	public LocalityFeaturePage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.localityfeature_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		list1 = (ListView) view.findViewById(R.id.list1);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("特色");
		hf.hidebar();
		back_btn.setOnClickListener(this);
		list1.setOnItemClickListener(this);
		if (feature == null) {
			init();
		}
	}

	private void init() {
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result is written on the worker thread and checked in the runnable posted
				// back to the UI thread.
				feature = WebServiceCommon.GetLocalityFeatureList(10003);
				view.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.DestroyLoading();
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (feature == null || feature.DeailList.size() == 0) {
							ToastUtils.NoData(ct);
						} else {
							list1.setAdapter(new featureAdapter());
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			KeyBack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 与找美食页相同：参数只在切换到餐厅详情时有效
		CanTing.SceneID = feature.DeailList.get(position).SceneID;
		GlobalValue.BackPageId = 8;
		// IsInit tells the target page to load its data, so it is true only while this switch
		// runs.
		GlobalValue.IsInit = true;
		hf.switchHomeFragment(7);
		// All three values are reset after the switch, so a later switch to page 7 from elsewhere
		// does not reuse this scene, back page or load flag.
		GlobalValue.IsInit = false;
		GlobalValue.BackPageId = 0;
		CanTing.SceneID = "";
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(0);
	}

	class featureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return feature.DeailList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// A row's id is the dish's ID rather than its position.
			return feature.DeailList.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.m1_item_canting, null);
			}
			// Entries are HomeInfo.TopADV objects, so the same model type feeds these rows.
			HomeInfo.TopADV model = feature.DeailList.get(position);
			((TextView) convertView.findViewById(R.id.canting_name)).setText(model.Name);
			((TextView) convertView.findViewById(R.id.canting_intro)).setText(model.Title);
			((TextView) convertView.findViewById(R.id.canting_price)).setText("￥" + model.Price);
			// The banner URL is built from Image with 550 by 200 size parameters; rows are
			// inflated only when there is no recycled view.
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.canting_img),
					"http://photos.example/UserPhotograph/" + model.Image + "?w=550&h=200&t=1");
			return convertView;
		}
	}
}
