/*
 * First step of registration. It checks that the phone number has 11 digits, then asks
 * VerificationPhone on a worker thread whether the number can be used. If so, it saves the number
 * to UserInfo.Mobile and switches to page 23. Back returns to page 15. The static CheckPhone check
 * is shared with ForgetPawd1Page.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

/**
 * 注册第一步：手机号
 */
public class Register1Page extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private EditText user_phone;
	private Button next_btn;
	private boolean result;

	public Register1Page(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.register1_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		user_phone = (EditText) view.findViewById(R.id.user_phone);
		next_btn = (Button) view.findViewById(R.id.next_btn);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("注册");
		hf.hidebar();
		back_btn.setOnClickListener(this);
		next_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.next_btn:
			next();
			break;
		}
	}

	/**
	 * 手机号为11位数字，不符合时提示
	 */
	public static boolean CheckPhone(Context ct, String phone) {
		// matches requires the whole string to be exactly 11 digits. For example, "12345678901"
		// passes, while a 10-digit number, spaces, or a leading "+" fail.
		if (!phone.matches("\\d{11}")) {
			Toast.makeText(ct, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void next() {
		final String phone = user_phone.getText().toString().trim();
		if (!CheckPhone(ct, phone)) {
			return;
		}
		DialogUtils.ShowLoading(ct, "操作中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A true result leads to the next step and false shows "already registered", so
				// true means the number is not yet in use.
				result = WebServiceCommon.VerificationPhone(phone);
				view.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.DestroyLoading();
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (result) {
							// The number is saved before the switch so the next page can read it
							// from UserInfo.Mobile.
							UserInfo.Mobile = phone;
							hf.switchHomeFragment(23);
						} else {
							Toast.makeText(ct, "该手机号已注册", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(15);
	}
}
