/*
 * Shows every category in a grid. On the first initData it calls GetAreaAndCaiXi(10003) on a
 * background thread and posts the result to the UI thread. There it checks GlobalValue.IsTime and
 * the result before attaching typeAdapter. The result is cached in areaandcaixi, so later visits
 * skip the request. Tapping a cell publishes its ID and name through GlobalValue and switches to
 * page 1; back switches to page 0.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.AreaAndCaiXi;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

public class AllTypePage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Field initializers run after super(ct), so ct is already set when this BitmapUtils is
	 * created.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(ct);
	private AreaAndCaiXi areaandcaixi;
	private GridView gridView1;
	private LayoutInflater inflater;
	private ImageView backimg;
	private TextView h_name;
	private HomeFragment hf;
	private typeAdapter typeadapter;
	private static final String TAG = "AllTypePage";

	public AllTypePage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.alltype_layout, null);
		backimg = (ImageView) view.findViewById(R.id.back_btn);
		gridView1 = (GridView) view.findViewById(R.id.gridView1);
		h_name = (TextView) view.findViewById(R.id.h_name);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("全部分类");
		gridView1.setOnItemClickListener(this);
		backimg.setOnClickListener(this);
		hf.hidebar();
		// A failed load leaves areaandcaixi null, so the next initData requests again.
		if (areaandcaixi == null) {
			init();
		}
	}

	private void init() {
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				areaandcaixi = WebServiceCommon.GetAreaAndCaiXi(10003);
				view.post(new Runnable() {
					public void run() {
						// IsTime is checked first. When it is false only NoTime is shown, even if
						// data came back.
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else {
							if (areaandcaixi == null) {
								ToastUtils.NoData(ct);
							} else {
								typeadapter = new typeAdapter();
								gridView1.setAdapter(typeadapter);

							}
						}
						// The loading dialog is dismissed on every path, including no data and no
						// time.
						DialogUtils.DestroyLoading();
					}
				});
			}
		}).start();

	}

	class typeAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// The adapter is only created once areaandcaixi is non-null, so it is read here
			// without a check.
			return areaandcaixi.DSList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The entry's ID becomes the item id that onItemClick receives as id.
			return areaandcaixi.DSList.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused. Name and image are set on every call, so a reused view
			// always shows the current entry.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.alltype_item, null);
			}
			TextView type_name = (TextView) convertView.findViewById(R.id.type_name);
			type_name.setText(areaandcaixi.DSList.get(position).Name);

			// An empty Image name falls back to defaultimage01; otherwise the name is appended to
			// the photo path.
			if (areaandcaixi.DSList.get(position).Image.equals("")) {
				((ImageView) convertView.findViewById(R.id.type_img))
						.setImageResource(R.drawable.defaultimage01);
			} else {
				bitmapUtils.display(
						(ImageView) convertView.findViewById(R.id.type_img),
						"http://photos.example/UserPhotograph/"
								+ areaandcaixi.DSList.get(position).Image);
			}

			// Logs the built address for every cell, including those that used the default image.
			Log.i(TAG, "http://photos.example/UserPhotograph/"
					+ areaandcaixi.DSList.get(position).Image);
			return convertView;
		}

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
		hf.switchHomeFragment(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Typeid holds the tapped id only while switchHomeFragment(1) runs and is 0 again
		// afterwards, while TypeName stays set.
		GlobalValue.Typeid = id;
		GlobalValue.TypeName = areaandcaixi.DSList.get(position).Name;
		hf.switchHomeFragment(1);
		GlobalValue.Typeid = 0;
	}
}
