/*
 * Finds the panorama in GlobalValue.scepointinfo whose Id matches GlobalValue.paid. It uses that
 * entry's name as the title and loads the six faces of its first point image into six ImageViews
 * laid out as an unfolded cube. Back returns to page 7.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.ScePointInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.lidroid.xutils.BitmapUtils;

/**
 * 全景：把全景点的六个面展开成立方体平面图显示（代替三维全景渲染器的简单实现）
 */
public class PanoramaPage extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private ImageView pano_top, pano_bottom, pano_north, pano_south, pano_west, pano_east;

	public PanoramaPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.panorama_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		pano_top = (ImageView) view.findViewById(R.id.pano_top);
		pano_bottom = (ImageView) view.findViewById(R.id.pano_bottom);
		pano_north = (ImageView) view.findViewById(R.id.pano_north);
		pano_south = (ImageView) view.findViewById(R.id.pano_south);
		pano_west = (ImageView) view.findViewById(R.id.pano_west);
		pano_east = (ImageView) view.findViewById(R.id.pano_east);
		return view;
	}

	@Override
	public void initData() {
		hf.hidebar();
		back_btn.setOnClickListener(this);
		// GlobalValue.paid只在切换到本页时有效，这里取出对应的全景
		for (ScePointInfo.panorama model : GlobalValue.scepointinfo.SceneInfo.List) {
			// The Id is turned into a string before comparing, so Id 12 matches paid "12".
			if ((model.Id + "").equals(GlobalValue.paid)) {
				h_name.setText(model.Name);
				// Only the first point image is shown. An empty list sets the title but leaves the
				// images untouched.
				if (model.PointImage.size() > 0) {
					ScePointInfo.Point point = model.PointImage.get(0);
					show(pano_top, point.Top);
					show(pano_bottom, point.Bottom);
					show(pano_north, point.North);
					show(pano_south, point.South);
					show(pano_west, point.West);
					show(pano_east, point.East);
				}
				break;
			}
		}
	}

	private void show(ImageView img, String name) {
		// The old bitmap is cleared first, so a face from the previous panorama is not shown while
		// the new one loads.
		img.setImageBitmap(null);
		// A new BitmapUtils is created for each face; the URL is just the base path plus the
		// face's file name.
		new BitmapUtils(ct).display(img, "http://img.example/UserPhotograph/" + name);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			KeyBack();
		}
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(7);
	}
}
