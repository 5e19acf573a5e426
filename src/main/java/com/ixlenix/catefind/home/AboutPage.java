/*
 * Shows a static about screen whose title and version line are filled on each initData, with the
 * HomeFragment's bar hidden; the back button and the back key both go through KeyBack to switch
 * the fragment to page 3.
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
import com.ixlenix.catefind.fragment.HomeFragment;

public class AboutPage extends BasePage implements View.OnClickListener {

	private LayoutInflater inflater;
	private ImageView back_btn;
	private TextView txt_3,h_name;
	private HomeFragment hf;
	public AboutPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf=hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.about_layout, null);
		h_name=(TextView) view.findViewById(R.id.h_name);
		back_btn=(ImageView) view.findViewById(R.id.back_btn);
		txt_3=(TextView) view.findViewById(R.id.txt_3);
		return view;
	}
	@Override
	public void initData() {
		h_name.setText("关于");
		hf.hidebar();
		back_btn.setOnClickListener(this);
		// The label is concatenated with GlobalValue.Version at display time, so the version is
		// read again on every initData.
		txt_3.setText("软件版本："+GlobalValue.Version);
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
		// KeyBack has already switched pages by the time false is returned.
		KeyBack();
		return false;
	}
	public void KeyBack() {
		hf.switchHomeFragment(3);
		
	}
}
