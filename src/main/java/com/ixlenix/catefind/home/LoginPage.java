/*
 * Signs in with a phone number or user name and a password. It calls UserLogin on a worker thread
 * and treats any non-empty result as success. On success it stores the password in
 * UserInfo.OriginalPwd and hands control to LoginHelper.LoginSuccess. Links lead to page 16 and
 * page 24, and back returns to the page number held in LoginHelper.BackPage.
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
import com.ixlenix.catefind.utils.LoginHelper;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

/**
 * 登录
 */
public class LoginPage extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private EditText user_name, user_pwd;
	private Button login_btn;
	private TextView txt_register, txt_forget;
	/**
	 * Written by the worker thread. An empty string is handled as rejected credentials.
	 */
	private String result;

	public LoginPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.login_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		user_name = (EditText) view.findViewById(R.id.user_name);
		user_pwd = (EditText) view.findViewById(R.id.user_pwd);
		login_btn = (Button) view.findViewById(R.id.login_btn);
		txt_register = (TextView) view.findViewById(R.id.txt_register);
		txt_forget = (TextView) view.findViewById(R.id.txt_forget);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("登录");
		hf.hidebar();
		// Only the password is cleared each time the page is shown; the name entered earlier is
		// kept.
		user_pwd.setText("");
		back_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		txt_register.setOnClickListener(this);
		txt_forget.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.txt_register:
			hf.switchHomeFragment(16);
			break;
		case R.id.txt_forget:
			hf.switchHomeFragment(24);
			break;
		}
	}

	private void login() {
		final String name = user_name.getText().toString().trim();
		final String pwd = user_pwd.getText().toString().trim();
		// Both values are trimmed first, so input made only of spaces counts as empty and shows
		// the toast.
		if (name.equals("") || pwd.equals("")) {
			Toast.makeText(ct, "请输入手机号或用户名和密码", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtils.ShowLoading(ct, "登录中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				result = WebServiceCommon.UserLogin(name, pwd);
				view.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.DestroyLoading();
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (result.equals("")) {
							Toast.makeText(ct, "用户名或密码错误", Toast.LENGTH_SHORT).show();
						} else {
							// The password is stored before LoginSuccess is called.
							UserInfo.OriginalPwd = pwd;
							LoginHelper.LoginSuccess(hf);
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
		// Back goes to whatever page number LoginHelper.BackPage holds when it is pressed.
		hf.switchHomeFragment(LoginHelper.BackPage);
	}
}
