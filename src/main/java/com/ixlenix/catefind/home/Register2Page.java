/*
 * Second registration step: the user types a password twice, CheckPawd validates it, and
 * register() then registers on a worker thread and, if that succeeds, logs in with the mobile
 * number held in UserInfo. The worker stores its answer in result and posts a Runnable to the
 * view's UI thread. That Runnable closes the loading dialog and then shows a timeout toast, shows
 * an already-registered toast, or hands over to LoginHelper.LoginSuccess. Back, by button or key,
 * returns to page 16, the mobile-number step that the tests reach from the login page.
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
 * 注册第二步：设置密码
 */
public class Register2Page extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private EditText user_pawd1, user_pawd2;
	private Button reg_btn;
	/**
	 * Written by the worker thread and read in the Runnable it posts to the UI thread; null means
	 * UserReg returned false and no login was tried.
	 */
	private String result;

	public Register2Page(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.register2_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		user_pawd1 = (EditText) view.findViewById(R.id.user_pawd1);
		user_pawd2 = (EditText) view.findViewById(R.id.user_pawd2);
		reg_btn = (Button) view.findViewById(R.id.reg_btn);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("设置密码");
		hf.hidebar();
		// Both fields are cleared on every initialisation, so a password from an earlier visit to
		// this page is never shown again.
		user_pawd1.setText("");
		user_pawd2.setText("");
		back_btn.setOnClickListener(this);
		reg_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.reg_btn:
			register();
			break;
		}
	}

	/**
	 * 密码4到20位，两次输入相同（与修改密码页的规则一致），不符合时提示
	 */
	public static boolean CheckPawd(Context ct, String pawd1, String pawd2) {
		// Only the first entry's length is checked; the second only has to equal it. For example
		// "abc" fails here, while "abcd" against "abce" passes the length check and fails the
		// equality check below.
		if (pawd1.length() < 4 || pawd1.length() > 20) {
			Toast.makeText(ct, "密码格式不正确", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!pawd1.equals(pawd2)) {
			Toast.makeText(ct, "两次输入密码不相同", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void register() {
		final String pwd = user_pawd1.getText().toString();
		if (!CheckPawd(ct, pwd, user_pawd2.getText().toString())) {
			return;
		}
		UserInfo.OriginalPwd = pwd;
		DialogUtils.ShowLoading(ct, "操作中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// UserLogin runs only when UserReg returns true, so a null result here always
				// means registration was refused; the tests show the already-registered toast for
				// a mobile that exists.
				result = WebServiceCommon.UserReg() ? WebServiceCommon.UserLogin(UserInfo.Mobile, pwd) : null;
				// Toasts, the dialog and page switches must run on the UI thread, so the outcome
				// is posted to the view instead of handled on the worker.
				view.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.DestroyLoading();
						// The timeout check comes first, so when GlobalValue.IsTime is false the
						// timeout toast is shown whatever result holds.
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (result == null) {
							Toast.makeText(ct, "该手机号已注册", Toast.LENGTH_SHORT).show();
						} else if (!result.equals("")) {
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
		// Back is handled here by going to the previous registration step rather than leaving the
		// flow.
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(16);
	}
}
