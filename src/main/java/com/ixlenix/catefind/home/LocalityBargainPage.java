/*
 * Lists local special offers. They are fetched once on a worker thread and kept in bargain, so
 * returning to the page reuses the list without fetching again. Tapping a row copies that offer's
 * title and content into GlobalValue and switches to page 6, with BackPageId 9 set only for the
 * switch. Each row shows a thumbnail loaded by xUtils BitmapUtils, the discount twice, the intro,
 * the expiry date and a star image chosen by rating.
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
import com.ixlenix.catefind.bean.LocalityBargain;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;
import com.lidroid.xutils.BitmapUtils;

/**
 * 本地特价优惠
 */
public class LocalityBargainPage extends BasePage implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Indexed by star rating, so index 0 through 5 maps to star0 through star5.
	 */
	private static final int[] stars = { R.drawable.star0, R.drawable.star1, R.drawable.star2,
			R.drawable.star3, R.drawable.star4, R.drawable.star5 };
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private ListView list1;
	/**
	 * Kept so the adapter can inflate rows.
	 */
	private LayoutInflater inflater;
	private LocalityBargain bargain;
	/**
	 * This field initializer runs after the BasePage constructor returns, so it receives whatever
	 * ct that constructor assigned.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(ct);

	public LocalityBargainPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.localitybargain_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		list1 = (ListView) view.findViewById(R.id.list1);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("特价");
		hf.hidebar();
		back_btn.setOnClickListener(this);
		list1.setOnItemClickListener(this);
		// The list is fetched only when no earlier result exists; a fetch that left bargain null
		// is retried on the next visit.
		if (bargain == null) {
			init();
		}
	}

	private void init() {
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				bargain = WebServiceCommon.GetLocalityBargainList(10003, "");
				view.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.DestroyLoading();
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (bargain == null || bargain.DeailList.size() == 0) {
							ToastUtils.NoData(ct);
						} else {
							list1.setAdapter(new bargainAdapter());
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
		// 特价详情在CanTingAboutPage中按BackPageId 9显示，返回时回到本页
		GlobalValue.BargainTitle = bargain.DeailList.get(position).Title;
		GlobalValue.BargainContent = bargain.DeailList.get(position).Content;
		GlobalValue.BackPageId = 9;
		hf.switchHomeFragment(6);
		// Reset right after the switch, so later switches do not carry page 9 as their back
		// target.
		GlobalValue.BackPageId = 0;
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(0);
	}

	class bargainAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bargain.DeailList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// A row's id is the offer's ID, not its position.
			return bargain.DeailList.get(position).ID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.localitybargain_tiem, null);
			}
			LocalityBargain.Bargain model = bargain.DeailList.get(position);
			// The thumbnail URL is built from the offer's Img with 100 by 100 size parameters.
			bitmapUtils.display((ImageView) convertView.findViewById(R.id.d_img),
					"http://img.example/UserPhotograph/" + model.Img + "?w=100&h=100&t=1");
			((TextView) convertView.findViewById(R.id.d_name)).setText(model.Title);
			((TextView) convertView.findViewById(R.id.d_discount)).setText(model.Discount + "折");
			((TextView) convertView.findViewById(R.id.d_right_discount)).setText(model.Discount + "折");
			((TextView) convertView.findViewById(R.id.f_intro)).setText(model.Intro);
			((TextView) convertView.findViewById(R.id.f_validity)).setText("有效期:" + model.Exptime);
			// 星级为空按0处理，0到5以外保持原图
			int star = model.Star.equals("") ? 0 : Integer.parseInt(model.Star);
			// For example, "3" selects star3 and "" selects star0, while "7" is outside the table
			// and keeps the row's current background. Any other non-numeric text makes
			// Integer.parseInt throw NumberFormatException.
			if (star >= 0 && star < stars.length) {
				convertView.findViewById(R.id.f_star).setBackgroundResource(stars[star]);
			}
			return convertView;
		}
	}
}
