/*
 * Shows the feedback screen: a title and a back button, with the fragment bar hidden. Both the
 * back button and the hardware back key switch the home fragment to page 3, a fixed target, unlike
 * the list pages, which go back to a stored id.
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

/**
 * 意见反馈
 * 
 */
public class FeedbackPage extends BasePage implements View.OnClickListener {
	private TextView h_name;
	private ImageView back_btn;
	private HomeFragment hf;
	private LayoutInflater inflater;

	public FeedbackPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.feedback_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("意见反馈");
		// Hides the bar on entry; this page itself never shows it again.
		hf.hidebar();
		back_btn.setOnClickListener(this);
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
		// Returns false after switching, the same as the other pages that navigate on back.
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(3);
	}

}
