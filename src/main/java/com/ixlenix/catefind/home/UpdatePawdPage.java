/*
 * Changes the user's password: updatepwd checks the three fields locally, then sends the old and
 * new passwords to the web service on a worker thread and reports the outcome on the UI thread. A
 * successful change, like the back button, switches to page 3.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

/**
 * 修改密码页
 * 
 */
public class UpdatePawdPage extends BasePage implements View.OnClickListener {

	private TextView h_name, h_right;
	private ImageView back_btn;
	private LayoutInflater inflater;
	private EditText user_odlpwad, user_pawd1, user_pawd2;
	private boolean result;
	private HomeFragment hf;

	public UpdatePawdPage(Context context, HomeFragment hf) {
		super(context);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.updapawd_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		h_right = (TextView) view.findViewById(R.id.h_right);

		user_odlpwad = (EditText) view.findViewById(R.id.user_odlpwad);
		user_pawd1 = (EditText) view.findViewById(R.id.user_pawd1);
		user_pawd2 = (EditText) view.findViewById(R.id.user_pawd2);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("设置密码");
		h_right.setText("完成");
		// 隐藏底部bar
		hf.hidebar();
		back_btn.setOnClickListener(this);
		h_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.h_right:
			updatepwd();
			break;
		}
	}

	private void updatepwd() {

		user_odlpwad = (EditText) view.findViewById(R.id.user_odlpwad);
		user_pawd1 = (EditText) view.findViewById(R.id.user_pawd1);
		user_pawd2 = (EditText) view.findViewById(R.id.user_pawd2);

		// Old and new passwords must both be 4 to 20 characters, counted before trimming; e.g. an
		// old password of "abc" fails here and only the old-password toast is shown.
		if (user_odlpwad.getText().toString().length() >= 4
				&& user_odlpwad.getText().toString().length() <= 20) {
			if (user_pawd1.getText().toString().length() >= 4
					&& user_pawd1.getText().toString().length() <= 20) {
				// The confirmation must match the new password exactly, spaces included.
				if (!user_pawd1.getText().toString()
						.equals(user_pawd2.getText().toString())) {
					Toast.makeText(ct, "两次输入密码不相同", Toast.LENGTH_SHORT).show();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Both values are trimmed only when sent, so surrounding spaces count
							// toward the length check but do not reach the server.
							result = WebServiceCommon.UpdatePaw(user_odlpwad
									.getText().toString().trim(), user_pawd1
									.getText().toString().trim());
							view.post(new Runnable() {
								@Override
								public void run() {
									// A false GlobalValue.IsTime shows the NoTime toast instead of
									// either result message.
									if (!GlobalValue.IsTime) {
										ToastUtils.NoTime(ct);
									} else {
										if (result) {
											Toast.makeText(ct, "修改成功", Toast.LENGTH_SHORT)
													.show();
											hf.switchHomeFragment(3);
										} else {
											// Every false result from UpdatePaw is reported as a
											// wrong old password.
											Toast.makeText(ct, "旧密码错误", Toast.LENGTH_SHORT)
													.show();
										}
									}
								}
							});
						}
					}).start();
				}
			} else {
				Toast.makeText(ct, "新密码格式不正确", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ct, "旧密码格式不正确", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(3);
	}
}
