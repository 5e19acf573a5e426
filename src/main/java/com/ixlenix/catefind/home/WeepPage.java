/*
 * Shows a page that has only a titled header with a back button. Both the button and the back key
 * switch the HomeFragment to page 2.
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

public class WeepPage extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private LayoutInflater inflater;

	public WeepPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	public View initView(final LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.weep_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		return view;
	}

	/**
	 * No data is loaded here; only the title and the back listener are set.
	 */
	public void initData() {
		back_btn.setOnClickListener(this);
		h_name.setText("摇一摇");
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

	/**
	 * Behaves like the header back button and then returns false to the caller, as the other pages
	 * do.
	 */
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(2);
	}
}
