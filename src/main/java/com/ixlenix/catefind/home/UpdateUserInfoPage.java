/*
 * Lets the user edit their profile, starting from the values cached in the static UserInfo fields,
 * choose sex from a two-item dialog and pick a birthday from a date picker. initData wires the
 * click handlers and calls init to fill the inputs. The header's right button runs update, which
 * first checks the name and phone lengths on the UI thread. A worker thread then verifies at most
 * one changed field with WebServiceCommon.Verification and sends a UserModel through UpdateUser.
 * Results come back to the UI thread through view.post, and both a successful save and back
 * navigation switch the HomeFragment to page 12.
 */
package com.ixlenix.catefind.home;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.bean.UserModel;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

import java.util.Calendar;
import java.util.Locale;

/**
 * 编辑个人信息
 */
public class UpdateUserInfoPage extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private TextView h_right;

	private TextView user_birthday;
	private TextView user_sex;
	private EditText user_name;
	private EditText user_phone;
	private EditText user_email;

	private RelativeLayout sex_rl;
	private RelativeLayout birthday_rl;

	private LayoutInflater inflater;

	/**
	 * These hold the result of the last server check and the message to show if it failed. The
	 * worker thread in update writes them, and the runnable it posts reads them.
	 */
	private boolean isVerification;
	private String VerificationMeg;

	public UpdateUserInfoPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(final LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.updateuserinfo_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		h_right = (TextView) view.findViewById(R.id.h_right);
		user_birthday = (TextView) view.findViewById(R.id.user_birthday);
		user_sex = (TextView) view.findViewById(R.id.user_sex);
		sex_rl = (RelativeLayout) view.findViewById(R.id.sex_rl);
		birthday_rl = (RelativeLayout) view.findViewById(R.id.birthday_rl);
		user_name = (EditText) view.findViewById(R.id.user_name);
		user_phone = (EditText) view.findViewById(R.id.user_phone);
		user_email = (EditText) view.findViewById(R.id.user_email);
		return view;
	}

	@Override
	public void initData() {
		// Reset here so each showing of the page starts with no pending failure or message.
		isVerification = true;
		VerificationMeg = "";
		h_name.setText("编辑个人信息");
		h_right.setText("完成");
		hf.hidebar();
		back_btn.setOnClickListener(this);
		h_right.setOnClickListener(this);
		sex_rl.setOnClickListener(this);
		birthday_rl.setOnClickListener(this);
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.h_right:
			update();
			break;
		case R.id.sex_rl:
			ShowSex();
			break;
		case R.id.birthday_rl:
			ShowDate();
			break;
		default:
			break;
		}
	}

	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(12);
	}

	/**
	 * Copies the cached values into the inputs, so an untouched form compares equal to UserInfo in
	 * update and no field gets verified. Sex is trimmed here, matching the trim applied when
	 * saving.
	 */
	private void init() {
		user_name.setText(UserInfo.Name);
		user_sex.setText(UserInfo.Sex.trim());
		user_birthday.setText(UserInfo.Birthday);
		user_phone.setText(UserInfo.Mobile);
		user_email.setText(UserInfo.Email);
	}

	/**
	 * 弹出日期选择框
	 */
	public void ShowDate() {
		int year, month, day;
		// Starts the picker on today's date. Calendar.MONTH is zero-based, and DatePickerDialog
		// expects the same.
		Calendar d = Calendar.getInstance(Locale.CHINA);
		year = d.get(Calendar.YEAR);
		month = d.get(Calendar.MONTH);
		day = d.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpdl = new DatePickerDialog(ct, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// The month is zero-based, so 1 is added, and no zero padding is used: picking day
				// 5 of the third month of 2020 gives "2020/3/5".
				user_birthday.setText(new StringBuilder().append(year)
						.append("/").append((monthOfYear + 1)).append("/")
						.append(dayOfMonth).toString());
			}
		}, year, month, day);
		dpdl.show();
	}

	/**
	 * 弹出性别选择框
	 */
	public void ShowSex() {
		final String[] names = { "男", "女" };
		new AlertDialog.Builder(ct).setTitle("选择性别").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into names, so 0 selects the first entry and 1 the second.
				// The text shown is always one of the two fixed strings.
				if (names[which].endsWith("男")) {
					user_sex.setText("男");
				} else {
					user_sex.setText("女");
				}
			}
		}).show();
	}

	private void update() {
		// Lengths are counted before trimming. A 16-character name passes and a 17-character one
		// is rejected. The phone must be exactly 11 characters.
		if (user_name.getText().toString().length() < 1 || user_name.getText().toString().length() > 16) {
			Toast.makeText(ct, "名称格式不正确", Toast.LENGTH_SHORT).show();
		} else if (user_phone.getText().toString().length() != 11) {
			Toast.makeText(ct, "电话格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			// The loading dialog stays up until one of the runnables posted below calls
			// DestroyLoading.
			DialogUtils.ShowLoading(ct, "操作中...");
			// Network calls run off the UI thread, and every widget update goes back through
			// view.post.
			new Thread(new Runnable() {
				private String strresult;

				@Override
				public void run() {
					// At most one field is verified, in the order name, phone, email, and the
					// message matches whichever branch ran; if none changed, the save goes through.
					isVerification = true;
					if (!UserInfo.Name.equals(user_name.getText().toString()
							.trim())) {
						isVerification = WebServiceCommon.Verification(user_name
								.getText().toString().trim());
						VerificationMeg = "名称已存在";
					} else if (!UserInfo.Mobile.equals(user_phone.getText()
							.toString().trim())) {
						isVerification = WebServiceCommon.Verification(user_phone
								.getText().toString().trim());
						VerificationMeg = "号码已存在";
					} else if (user_email.getText().toString().length() > 0
							&& !UserInfo.Email.equals(user_email.getText()
									.toString().trim())) {
						// Reached only when the email box is non-empty and differs from the cached
						// email, so clearing the email saves without a check.
						isVerification = WebServiceCommon.Verification(user_email
								.getText().toString().trim());
						VerificationMeg = "邮箱已存在";
					}

					// Every field is sent, changed or not, and each value is trimmed.
					if (isVerification) {
						UserModel model = new UserModel();
						model.Name = user_name.getText().toString().trim();
						model.Sex = user_sex.getText().toString().trim();
						model.Birthday = user_birthday.getText().toString()
								.trim();
						model.Mobile = user_phone.getText().toString().trim();
						model.Email = user_email.getText().toString().trim();
						// Stored in a field so the posted runnable can read it after this thread
						// continues.
						strresult = WebServiceCommon.UpdateUser(model);
						view.post(new Runnable() {
							@Override
							public void run() {
								DialogUtils.DestroyLoading();
								// If GlobalValue.IsTime is false, only ToastUtils.NoTime is shown.
								// Otherwise a non-empty result shows a toast and returns to page
								// 12, while an empty result just closes the loader.
								if (!GlobalValue.IsTime) {
									ToastUtils.NoTime(ct);
								} else {
									if (!strresult.equals("")) {
										Toast.makeText(ct, "修改成功",
												Toast.LENGTH_SHORT).show();
										hf.switchHomeFragment(12);
									}
								}
							}
						});
					} else {
						// Shows the message that was set together with the check that failed.
						view.post(new Runnable() {
							@Override
							public void run() {
								DialogUtils.DestroyLoading();
								Toast.makeText(ct, VerificationMeg,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
	}

}
