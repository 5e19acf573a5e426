/*
 * Lets the user write a text, pick one picture and upload both as a new food share. initData
 * resets the form each time the page opens. Tapping the image opens a picker whose result comes
 * back through GetBitmap with id 1 and is kept as a Base64 string. The upload button sends the
 * text and picture on a worker thread and, on success, switches to page 10 with GlobalValue.IsInit
 * raised.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.BitmapUtilsTo;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ShowImgDialogManage;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 美食分享-发表分享
 * 
 */
public class SubmitShareInfoPage extends BasePage implements View.OnClickListener {

	private TextView h_name, h_right;
	private ImageView back_btn;
	private LayoutInflater inflater;
	private ImageView s_img;
	private EditText et_key;
	private TextView s_date;

	private boolean result;
	/**
	 * Base64 of the chosen picture; empty means no picture has been chosen yet, which blocks the
	 * upload.
	 */
	private String strbase64;
	private HomeFragment hf;
	
	public SubmitShareInfoPage(Context context, HomeFragment hf) {
		super(context);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;

		view = inflater.inflate(R.layout.submit_layout, null);
		h_name = (TextView) view.findViewById(R.id.h_name);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		h_right = (TextView) view.findViewById(R.id.h_right);
		et_key = (EditText) view.findViewById(R.id.et_key);
		s_img = (ImageView) view.findViewById(R.id.s_img);
		s_date = (TextView) view.findViewById(R.id.s_date);

		return view;
	}

	@Override
	public void initData() {
		strbase64 = "";
		h_name.setText("信息");
		h_right.setText("上传");
		s_img.setImageResource(R.drawable.adduserscenicbtn);
		// Displays the moment the form was opened in yyyy/MM/dd HH:mm:ss form.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		s_date.setText(df.format(new Date()));
		s_img.setOnClickListener(this);
		// 隐藏底部bar
		hf.hidebar();
		back_btn.setOnClickListener(this);
		et_key.setText("");
		h_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		case R.id.s_img:
			ShowImgDialogManage.ShowImgDialog(SubmitShareInfoPage.this, ct, 1);
			break;
		case R.id.h_right:
			// Upload needs at least one character of text and a chosen picture; if either is
			// missing, the tap does nothing.
			if (et_key.getText().toString().length() >= 1) {
				if (!strbase64.equals("")) {
					DialogUtils.ShowLoading(ct, "操作中...");
					new Thread(new Runnable() {

						@Override
						public void run() {
							result = WebServiceCommon.AddShare(et_key.getText()
									.toString().trim(), strbase64);
							view.post(new Runnable() {

								@Override
								public void run() {
									DialogUtils.DestroyLoading();
									if (result) {
										// IsInit is true only during the switch, so the opened
										// page reloads its data once if its initData checks the
										// flag, as SharePage.initData does.
										GlobalValue.IsInit = true;
										hf.switchHomeFragment(10);
										GlobalValue.IsInit = false;
									} else {
										ToastUtils.NoTime(ct);
									}
								}
							});
						}
					}).start();
				}
			}
			break;

		}
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		return false;
	}

	public void KeyBack() {
		hf.switchHomeFragment(10);
	}

	// 获取图片并转为base64
	@Override
	public void GetBitmap(Bitmap bitmap, int id) {
		super.GetBitmap(bitmap, id);

		if (bitmap != null) {
			// Only picker results with id 1, the id the s_img click sends, are applied; a null
			// bitmap shows the no-image toast whatever the id.
			if (id == 1) {
				s_img.setImageBitmap(bitmap);
				strbase64 = BitmapUtilsTo.Bitmap2StrByBase64(bitmap);
			}
		} else {
			ToastUtils.NoImg(ct);
		}
	}
}
