/*
 * Second step of password recovery. It reads the code and the new password typed twice, validates
 * them, then calls Update_pwd on a worker thread with the number saved in UserInfo.Mobile. On
 * success, the result toast sends the user to page 15 to sign in. Back goes to page 24. Fields are
 * cleared each time the page is shown.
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
 * 找回密码第二步：验证码和新密码
 */
public class ForgetPawd2Page extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private EditText user_code, user_pawd1, user_pawd2;
	private Button ok_btn;
	/**
	 * Written on the worker thread and read in the runnable posted to the UI thread.
	 */
	private boolean result;

	public ForgetPawd2Page(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.forgetpawd2_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		user_code = (EditText) view.findViewById(R.id.user_code);
		user_pawd1 = (EditText) view.findViewById(R.id.user_pawd1);
		user_pawd2 = (EditText) view.findViewById(R.id.user_pawd2);
		ok_btn = (Button) view.findViewById(R.id.ok_btn);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("设置新密码");
		hf.hidebar();
		// initData clears all three fields on each entry, so values from an earlier attempt do not
		// persist.
		user_code.setText("");
		user_pawd1.setText("");
		user_pawd2.setText("");
		back_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.ok_btn:
			update();
			break;
		}
	}

	private void update() {
		final String code = user_code.getText().toString().trim();
		// Unlike the code, the password is not trimmed, so leading and trailing spaces count.
		// Register2Page.CheckPawd compares it with the confirmation field as typed and shows its
		// own toast on failure.
		final String pwd = user_pawd1.getText().toString();
		// The empty-code check runs before the password check, so only one toast is shown.
		if (code.equals("")) {
			Toast.makeText(ct, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Register2Page.CheckPawd(ct, pwd, user_pawd2.getText().toString())) {
			return;
		}
		DialogUtils.ShowLoading(ct, "操作中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// UserInfo.Mobile must have been set by the page that sent the code; a true result
				// means the server accepted the change.
				result = WebServiceCommon.Update_pwd(UserInfo.Mobile, pwd, code);
				view.post(new Runnable() {
					@Override
					public void run() {
						DialogUtils.DestroyLoading();
						// Any false result from a request that did reach the server is reported as
						// a wrong code.
						if (!GlobalValue.IsTime) {
							ToastUtils.NoTime(ct);
						} else if (result) {
							Toast.makeText(ct, "密码修改成功，请登录", Toast.LENGTH_SHORT).show();
							hf.switchHomeFragment(15);
						} else {
							Toast.makeText(ct, "验证码错误", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		// Returns false so MainActivity stays open.
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(24);
	}
}
