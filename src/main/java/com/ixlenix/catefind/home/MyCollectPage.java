/*
 * Menu for the user's saved items. Tapping the restaurant entry switches to page 27 with
 * BackPageId 18 set only for that switch. Back and the back key return to page 3.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.fragment.HomeFragment;

/**
 * 我的收藏
 */
public class MyCollectPage extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private RelativeLayout rl_canting;

	public MyCollectPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.mycollect_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		rl_canting = (RelativeLayout) view.findViewById(R.id.rl_canting);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("我的收藏");
		hf.hidebar();
		back_btn.setOnClickListener(this);
		rl_canting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.rl_canting:
			// 收藏页只在BackPageId不为0时加载，并以它为返回页面
			GlobalValue.BackPageId = 18;
			hf.switchHomeFragment(27);
			// Reset right after the switch, so later page changes do not treat 18 as their back
			// target.
			GlobalValue.BackPageId = 0;
			break;
		}
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		// Returns to page 3; OnKeyBack returns false, so MainActivity does not finish.
		hf.switchHomeFragment(3);
	}
}
