/*
 * Builds the account menu from the static UserInfo. Most rows hand their action to
 * LoginHelper.ShowLogin with page 3 and a LoginBack callback, which switches the HomeFragment to a
 * numbered page or opens the image dialog. initData shows the name and a 100x100 photo when
 * UserInfo.Id is positive, and a login prompt otherwise. Logging out zeroes the Id and reruns
 * initData. A picked image comes back through GetBitmap with id 1. It is Base64-encoded and
 * uploaded on a worker thread, and the outcome is reported on the UI thread via view.post.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.BitmapUtilsTo;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.LoginHelper;
import com.ixlenix.catefind.utils.ShowImgDialogManage;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

public class AccountControlPage extends BasePage implements View.OnClickListener {

	/**
	 * Base64 text of the last picked avatar. It is cleared to empty on each initData and read by
	 * the upload thread.
	 */
	private String strbase64;
	private RelativeLayout d_llaccount, d_llpwd, d_llcollect, d_llcommentt;
	private RelativeLayout d_llshare, d_llopinion, d_llexamine, d_llabout;
	private TextView user_name;
	private ImageView user_img;
	private LayoutInflater inflater;
	private Button user_destroy;
	/**
	 * Written by the upload thread before the UI Runnable is posted, and read inside that Runnable
	 * to choose the toast.
	 */
	private boolean result;
	private HomeFragment hf;

	public AccountControlPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.accountcontrol_layout, null);
		d_llaccount = (RelativeLayout) view.findViewById(R.id.d_llaccount);
		d_llpwd = (RelativeLayout) view.findViewById(R.id.d_llpwd);
		d_llcollect = (RelativeLayout) view.findViewById(R.id.d_llcollect);
		d_llcommentt = (RelativeLayout) view.findViewById(R.id.d_llcommentt);
		d_llshare = (RelativeLayout) view.findViewById(R.id.d_llshare);
		d_llopinion = (RelativeLayout) view.findViewById(R.id.d_llopinion);
		d_llexamine = (RelativeLayout) view.findViewById(R.id.d_llexamine);
		d_llabout = (RelativeLayout) view.findViewById(R.id.d_llabout);
		user_name = (TextView) view.findViewById(R.id.user_name);
		user_img = (ImageView) view.findViewById(R.id.user_img);
		user_destroy = (Button) view.findViewById(R.id.user_destroy);
		return view;

	}

	/**
	 * Also called after logout, so listeners are set again and the header is redrawn from UserInfo
	 * each time.
	 */
	@Override
	public void initData() {
		strbase64 = "";
		d_llaccount.setOnClickListener(this);
		d_llpwd.setOnClickListener(this);
		d_llcollect.setOnClickListener(this);
		d_llcommentt.setOnClickListener(this);
		d_llshare.setOnClickListener(this);
		d_llopinion.setOnClickListener(this);
		d_llexamine.setOnClickListener(this);
		d_llabout.setOnClickListener(this);
		user_name.setOnClickListener(this);
		user_img.setOnClickListener(this);
		user_destroy.setOnClickListener(this);
		// An Id above zero counts as logged in. Zero or a negative Id shows the prompt text and
		// clears the avatar.
		if (UserInfo.Id > 0) {
			user_name.setText(UserInfo.Name);
			// 网络连接,请求数据
			BitmapUtils bitmapUtils = new BitmapUtils(ct);
			// xUtils BitmapUtils loads asynchronously. The photo name from UserInfo is appended to
			// the photo path with a 100x100 size query.
			bitmapUtils.display(
					user_img,
					"http://photos.example/UserPhotograph/"
							+ UserInfo.Photo + "?w=100&h=100&t=1");
		} else {
			user_name.setText("点击登录");
			// Clearing the image keeps a previous user's photo from staying on screen after
			// logout.
			user_img.setImageBitmap(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.d_llaccount:
			// In every guarded row the page switch happens only inside LoginBack, not directly in
			// onClick.
			LoginHelper.ShowLogin(hf, 3, new LoginHelper.ILoginHelper() {

				@Override
				public void LoginBack() {
					hf.switchHomeFragment(12);
				}
			});
			break;
		case R.id.d_llpwd:
			LoginHelper.ShowLogin(hf, 3, new LoginHelper.ILoginHelper() {

				@Override
				public void LoginBack() {
					hf.switchHomeFragment(14);
				}
			});
			break;
		case R.id.d_llcollect:
			LoginHelper.ShowLogin(hf, 3, new LoginHelper.ILoginHelper() {

				@Override
				public void LoginBack() {
					hf.switchHomeFragment(18);
				}
			});
			break;
		case R.id.d_llcommentt:
			LoginHelper.ShowLogin(hf, 3, new LoginHelper.ILoginHelper() {

				@Override
				public void LoginBack() {
					hf.switchHomeFragment(17);
				}
			});
			break;
		case R.id.d_llshare:
			LoginHelper.ShowLogin(hf, 3, new LoginHelper.ILoginHelper() {

				@Override
				public void LoginBack() {
					// BackPageId and IsInit are set before the switch, and IsInit is reset right
					// after it. The flag is therefore true only while switchHomeFragment(10) runs.
					GlobalValue.BackPageId = 3;
					GlobalValue.IsInit = true;
					hf.switchHomeFragment(10);
					GlobalValue.IsInit = false;
				}
			});
			break;
		case R.id.d_llopinion:
			// Opinion and about rows switch pages without going through ShowLogin.
			hf.switchHomeFragment(19);
			break;
		case R.id.d_llabout:
			hf.switchHomeFragment(20);
			break;
		case R.id.user_img:
			LoginHelper.ShowLogin(hf, 3, new LoginHelper.ILoginHelper() {
				@Override
				public void LoginBack() {
					// The dialog is opened with id 1, which GetBitmap checks before treating the
					// result as the avatar.
					ShowImgDialogManage.ShowImgDialog(AccountControlPage.this,
							ct, 1);
				}
			});
			break;
		case R.id.user_name:
			LoginHelper.ShowLogin(hf, 3, new LoginHelper.ILoginHelper() {

				// The callback is empty, so tapping the name only triggers ShowLogin.
				@Override
				public void LoginBack() {

				}
			});
			break;
		case R.id.user_destroy:
			if (UserInfo.Id > 0) {
				// 用户还在登录,需要注销
				UserInfo.Id = 0;
				initData();
				Toast.makeText(ct, "注销成功", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(ct, "你还没登录", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	@Override
	public boolean OnKeyBack() {
		// Returns true without switching pages, unlike the other pages' back handling.
		return true;
	}

	@Override
	public void GetBitmap(Bitmap bitmap, int id) {
		super.GetBitmap(bitmap, id);
		if (bitmap != null) {
			if (id == 1) {
				// The preview is shown before the upload so the new photo appears while the
				// request runs.
				user_img.setImageBitmap(bitmap);
				strbase64 = BitmapUtilsTo.Bitmap2StrByBase64(bitmap);
				DialogUtils.ShowLoading(ct, "操作中...");
				// The network call runs off the UI thread. The loading dialog shown above is
				// destroyed in the posted Runnable whether the upload succeeds or not.
				new Thread(new Runnable() {
					@Override
					public void run() {
						result = WebServiceCommon.UserAvatar(strbase64);
						view.post(new Runnable() {
							@Override
							public void run() {
								DialogUtils.DestroyLoading();
								if (result) {
									Toast.makeText(ct, "头像更新成功",
											Toast.LENGTH_SHORT).show();
								} else {
									// A failed upload shows the NoTime toast rather than a
									// separate error message.
									ToastUtils.NoTime(ct);
								}
							}
						});
					}
				}).start();
			}
		} else {
			ToastUtils.NoImg(ct);
		}
	}
}
