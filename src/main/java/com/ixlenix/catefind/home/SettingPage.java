/*
 * Shows a page with an empty title and the home fragment's bar hidden, where the back button
 * switches the home fragment to page 0; initView must run before initData, which uses the views it
 * finds.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.fragment.HomeFragment;

public class SettingPage extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private LayoutInflater inflater;

	public SettingPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.share_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("");
		hf.hidebar();
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			hf.switchHomeFragment(0);
			break;
		}
	}

	/**
	 * Hardware back returns true without switching pages, unlike the back button, which goes to
	 * page 0.
	 */
	@Override
	public boolean OnKeyBack() {
		return true;
	}

}
