/*
 * First step of password recovery. It checks that the phone number has 11 digits, then asks the
 * web service on a worker thread whether the number is in use, and requests a code if it is. The
 * outcome is posted back to the UI thread. On success, the number is stored in UserInfo.Mobile and
 * HomeFragment switches to page 25. Both the back button and the back key switch to page 15.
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
 * 找回密码第一步：手机号，获取验证码
 */
public class ForgetPawd1Page extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private EditText user_phone;
	private Button next_btn;
	/**
	 * Written on the worker thread and read in the runnable posted to the UI thread.
	 */
	private boolean isfree;

	public ForgetPawd1Page(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.forgetpawd1_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		user_phone = (EditText) view.findViewById(R.id.user_phone);
		next_btn = (Button) view.findViewById(R.id.next_btn);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("找回密码");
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

	private void next() {
		final String phone = user_phone.getText().toString().trim();
		// Register1Page.CheckPhone shows its own toast when the format is wrong, so this method
		// just returns.
		if (!Register1Page.CheckPhone(ct, phone)) {
			return;
		}
		DialogUtils.ShowLoading(ct, "操作中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Verification为true表示没有用户使用该号码
				isfree = WebServiceCommon.Verification(phone);
				// Update_pwd, with an empty password and code, is called only when the check
				// reached the server and the number belongs to an account.
				if (GlobalValue.IsTime && !isfree) {
					WebServiceCommon.Update_pwd(phone, "", "");//发送验证码
				}
				// view.post moves the result handling to the UI thread, where the dialog, toasts
				// and page switch must happen.
				view.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.DestroyLoading();
						// A failed request is reported before isfree is looked at.
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (isfree) {
							Toast.makeText(ct, "该手机号未注册", Toast.LENGTH_SHORT).show();
						} else {
							UserInfo.Mobile = phone;
							Toast.makeText(ct, "验证码已发送", Toast.LENGTH_SHORT).show();
							hf.switchHomeFragment(25);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		// Returns false after switching pages, so MainActivity does not finish.
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(15);
	}
}
