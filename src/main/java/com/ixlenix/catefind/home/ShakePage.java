/*
 * Runs a shake-to-find-a-restaurant page: initData registers a ShakeListenerUtils, given this
 * page, as the accelerometer listener, and SensorChanged plays a sound, vibrates and fetches one
 * random result on a worker thread. The result is shown on the UI thread through view.post as an
 * image, name, address and distance from the user's stored coordinates. Its ID is kept for a tap
 * on the result panel. Leaving through the back button, hardware back or the result panel
 * unregisters the listener, and initView must run before initData, which needs its views.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.bean.ShakeRandom;
import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.ShakeListenerUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

public class ShakePage extends BasePage implements View.OnClickListener {
	private HomeFragment hf;
	private ShakeListenerUtils shakeUtils;
	private SensorManager mSensorManager;
	private Vibrator vibrator;
	private TextView h_name;
	/**
	 * True when a shake may start a new request; set by initData and by runnable, cleared by a
	 * handled shake and by KeyBack.
	 */
	private boolean isShakeReady;
	private RelativeLayout shake_ll2;
	private SoundPool soundPool;
	private ImageView shake_img;
	private TextView txt_title, txt_add, txt_distance;

	/**
	 * handler and runnable reopen the shake gate; Handler() binds to the looper of the thread that
	 * builds the page, so runnable runs there.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isShakeReady = true;
		}
	};

	private ShakeRandom shakerandom;
	/**
	 * ID of the last shown result, written on the UI thread and read when the result panel is
	 * tapped; 0 until a result arrives.
	 */
	private long Id;
	private ImageView back_btn;

	public ShakePage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	private LayoutInflater inflater;

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.shake_layout, null);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		h_name = (TextView) view.findViewById(R.id.h_name);
		shake_ll2 = (RelativeLayout) view.findViewById(R.id.shake_ll2);
		shake_img = (ImageView) view.findViewById(R.id.shake_img);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_add = (TextView) view.findViewById(R.id.txt_add);
		txt_distance = (TextView) view.findViewById(R.id.txt_distance);
		return view;
	}

	private double ddistance;
	@Override
	public void initData() {
		// The gate opens and the result panel stays hidden until a shake brings a result.
		isShakeReady = true;
		hf.hidebar();
		shake_ll2.setVisibility(View.GONE);
		shake_ll2.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		h_name.setText("摇一摇");
		// A new listener object is built on each call, and KeyBack and the panel click unregister
		// the one from the latest call.
		shakeUtils = new ShakeListenerUtils(this, ct);
		vibrator = (Vibrator) hf.GetActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mSensorManager = (SensorManager) hf.GetActivity().getSystemService(
				Context.SENSOR_SERVICE);
		mSensorManager.registerListener(shakeUtils,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		// One pool serves every visit to the page.
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0); // 创建一个SoundPool，10代表音频流的最大数量，STREAM_MUSIC代表音频流的类型，0代表音频流的默认品质
			// SensorChanged plays sample ID 1 from this pool.
			soundPool.load(ct, R.raw.glass, 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			KeyBack();
			break;
		// Stores the result's ID as a string in CanTing.SceneID, then switches to page 7 with
		// BackPageId 4 and IsInit true, resetting both right after the call, so they hold only
		// while switchHomeFragment runs.
		case R.id.shake_ll2:
			mSensorManager.unregisterListener(shakeUtils);
			CanTing.SceneID = Id + "";
			GlobalValue.BackPageId = 4;
			GlobalValue.IsInit = true;
			hf.switchHomeFragment(7);
			GlobalValue.IsInit = false;
			GlobalValue.BackPageId = 0;
			break;
		}
	}

	@Override
	public boolean OnKeyBack() {
		KeyBack();
		// Switches to page 2 through KeyBack, then returns false.
		return false;
	}

	/**
	 * Unregisters the shake listener and closes the gate so later shakes play nothing and fetch
	 * nothing, then switches to page 2.
	 */
	public void KeyBack() {
		mSensorManager.unregisterListener(shakeUtils);
		isShakeReady = false;
		hf.switchHomeFragment(2);
	}

	/**
	 * 传感器变化监听器
	 * */
	public void SensorChanged() {
		// isShakeReady works as a gate: it is cleared on the first shake and set again only
		// 2000 ms after the result has been handled, so shakes in between play no sound and start
		// no request.
		if (isShakeReady) {
			soundPool.play(1, 1.0F, 1.0F, 0, 0, 1.0F);
			vibrator.vibrate(500);
			isShakeReady = false;
			// The web call blocks, so it runs on a new thread; its result goes to shakerandom and
			// all view updates are posted back to the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					shakerandom = WebServiceCommon.GetShakeRandom();
					view.post(new Runnable() {
						@Override
						public void run() {
							// When GlobalValue.IsTime is false the NoTime toast replaces any
							// result; otherwise a null result shows NoData.
							if (GlobalValue.IsTime) {
								if (shakerandom == null) {
									ToastUtils.NoData(ct);
								} else {
									// Only the first entry of Random is shown, and its fields fill
									// the panel.
									shake_ll2.setVisibility(View.VISIBLE);
									BitmapUtils bitmapUtils = new BitmapUtils(
											ct);
									bitmapUtils
											.display(
													shake_img,
													"http://media.example/UserPhotograph/"
															+ shakerandom.Random
																	.get(0).sImage
															+ "?w=200&h=200&t=1");
									txt_title
											.setText(shakerandom.Random.get(0).sName);
									txt_add.setText(shakerandom.Random.get(0).sAddress);
									Id = shakerandom.Random.get(0).ID;
									// From the user's location to the restaurant.
									LatLng p1 = new LatLng(UserInfo.Latitude,
											UserInfo.Longitude);
									LatLng p2 = new LatLng(Double.valueOf(shakerandom.Random.get(0).Lat),
											Double.valueOf(shakerandom.Random.get(0).Lng));
									ddistance =DistanceUtil.getDistance(p1, p2); 
									// Under 1000 m the metres are shown truncated, e.g. 850.6
									// gives "850m"; otherwise integer division truncates to whole
									// kilometres, e.g. 1534.7 gives 1534 / 1000 = "1km".
									if (ddistance < 1000)
										txt_distance.setText((int) ddistance + "m");
									else
										txt_distance.setText(((int) ddistance / 1000)+ "km");
								}
							} else
								// 操作超时
								ToastUtils.NoTime(ct);
							// The gate reopens after every outcome, including no data and timeout.
							handler.postDelayed(runnable, 2000);
						}
					});
				}
			}).start();
		}
	}
}
