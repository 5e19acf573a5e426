/*
 * Shows a read-only account view filled from the static UserInfo fields each time initData runs.
 * The mobile number appears in two places: user_phone_txt and the detail row. The photo is loaded
 * through xUtils BitmapUtils from an address built from UserInfo.Photo plus a fixed query string.
 * The header's right button switches the HomeFragment to page 13, and both the back button and the
 * back key switch it to page 3.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;

/**
 * 用户信息查看
 */
public class UserInfoPage extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private TextView h_name;
	private ImageView back_btn;
	private TextView h_right;

	private TextView user_name;
	private TextView user_birthday;
	private TextView user_sex;
	private TextView user_phone;
	private TextView user_phone_txt;
	private TextView user_email;
	private ImageView user_img;
	
	private LayoutInflater inflater;

	public UserInfoPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(final LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.userinfo_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		h_right = (TextView) view.findViewById(R.id.h_right);
		user_phone_txt = (TextView) view.findViewById(R.id.user_phone_txt);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_sex = (TextView) view.findViewById(R.id.user_sex);
		user_birthday = (TextView) view.findViewById(R.id.user_birthday);
		user_phone = (TextView) view.findViewById(R.id.user_phone);
		user_email = (TextView) view.findViewById(R.id.user_email);
		user_img = (ImageView) view.findViewById(R.id.user_img);
		return view;
	}

	@Override
	public void initData() {
		h_name.setText("账号信息");
		h_right.setText("编辑");
		back_btn.setOnClickListener(this);
		h_right.setOnClickListener(this);
		user_phone_txt.setText(UserInfo.Mobile);
		user_name.setText(UserInfo.Name);
		// Trimmed the same way the edit page trims sex, so both pages show the same text.
		user_sex.setText(UserInfo.Sex.trim());
		user_phone.setText(UserInfo.Mobile);
		user_email.setText(UserInfo.Email);
		user_birthday.setText(UserInfo.Birthday);
		// A new BitmapUtils is built on each initData call, and display fills user_img
		// asynchronously.
		BitmapUtils bitmapUtils = new BitmapUtils(ct);
		bitmapUtils.display(user_img, "http://photos.example/UserPhotograph/"+UserInfo.Photo+"?w=100&h=100&t=1");		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.h_right:
			// Goes to page 13. The edit page's own back and save paths lead to page 12.
			hf.switchHomeFragment(13);
			break;
		default:
			break;
		}
	}

	/**
	 * Navigates back first, then returns false to whoever dispatched the key.
	 */
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(3);
	}

}
