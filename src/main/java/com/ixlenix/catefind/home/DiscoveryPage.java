/*
 * Discovery tab: three tappable areas lead elsewhere, and up to four thumbnails are filled from a
 * food-share list fetched on a background thread. initData attaches the click listeners and
 * fetches only while foodshare is null, so a failed fetch is retried the next time the page is
 * shown, but any stored result, even an empty one, stops further fetches. Results are applied on
 * the UI thread through view.post, and the back key is reported as handled without any page
 * switch.
 */
package com.ixlenix.catefind.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.FoodShare;
import com.ixlenix.catefind.fragment.HomeFragment;
import com.ixlenix.catefind.utils.DialogUtils;
import com.ixlenix.catefind.utils.ToastUtils;
import com.ixlenix.catefind.webservice.WebServiceCommon;

/**
 * 发现
 *
 */
public class DiscoveryPage extends BasePage implements View.OnClickListener {
	private RelativeLayout d_rl1;
	private LayoutInflater inflater;
	private HomeFragment hf;
	private FoodShare foodshare;
	private ImageView d_share_img1;
	private ImageView d_share_img2;
	private ImageView d_share_img5;
	private ImageView d_share_img4;
	private LinearLayout d_llshake,d_llweep;

	public DiscoveryPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;	
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.discovery_layout, null);
		d_rl1 = (RelativeLayout) view.findViewById(R.id.d_rl1);
		d_llshake = (LinearLayout) view.findViewById(R.id.d_llshake);
		d_llweep = (LinearLayout) view.findViewById(R.id.d_llweep);
		d_share_img1 = (ImageView) view.findViewById(R.id.d_share_img1);
		d_share_img2 = (ImageView) view.findViewById(R.id.d_share_img2);
		d_share_img5 = (ImageView) view.findViewById(R.id.d_share_img5);
		d_share_img4 = (ImageView) view.findViewById(R.id.d_share_img4);
		return view;
	}

	@Override
	public void initData() {
		d_rl1.setOnClickListener(this);
		d_llshake.setOnClickListener(this);
		d_llweep.setOnClickListener(this);
		// foodshare stays null after a fetch that returns null, so this check also acts as a retry
		// on the next initData.
		if (foodshare == null) {
			init();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.d_rl1:// 餐讯
			// Sets the back id to 2 before switching; IsInit is true only around the switch call.
			GlobalValue.BackPageId = 2;
			GlobalValue.IsInit = true;
			hf.switchHomeFragment(10);// 餐讯列表
			GlobalValue.IsInit = false;
			break;	
		case R.id.d_llshake://摇一摇
			hf.switchHomeFragment(4);
			break;		
		case R.id.d_llweep://扫一扫
			hf.GetActivity().ShowZxing();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean OnKeyBack() {
		// Unlike the list pages, returns true and performs no navigation.
		return true;
	}

	public void init() {
		DialogUtils.ShowLoading(ct, "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetched with fixed arguments; the result is stored in the field that the posted
				// runnable reads.
				foodshare = WebServiceCommon.GetFoodShareList(10003, "", "", "",
						"");
				view.post(new Runnable() {
					@Override
					public void run() {
						if (GlobalValue.IsTime == false) {
							ToastUtils.NoTime(ct);
						} else {
							if (foodshare == null) {
								ToastUtils.NoData(ct);
							} else {
								if (foodshare.List.size() == 0) {
									ToastUtils.NoData(ct);
								} else {
									// index counts thumbnails already placed, not list positions:
									// entries with an empty Image are skipped without advancing
									// it. For Images "", "a", "b", "a" fills d_share_img1 and "b"
									// fills d_share_img2, leaving the last two slots unchanged.
									int index = 0;
									for (FoodShare.model fd : foodshare.List) {
										// After four thumbnails are placed the loop still walks
										// the remaining entries, but index < 4 stops any further
										// display.
										if (!fd.Image.equals("") && index < 4) {
											BitmapUtils utils = new BitmapUtils(
													ct);
											// Slots are filled in the order img1, img2, img5,
											// img4; the first slot gets a different size query
											// from the other three.
											switch (index) {
											case 0:
												utils.display(d_share_img1,
														"http://dms.app.example/UserPhotograph/"
																+ fd.Image
																+ "?w=200&h=150&t=0");
												break;
											case 1:
												utils.display(d_share_img2,
														"http://dms.app.example/UserPhotograph/"
																+ fd.Image
																+ "?w=150&h=150&t=1");
												break;									
											case 2:
												utils.display(d_share_img5,
														"http://dms.app.example/UserPhotograph/"
																+ fd.Image
																+ "?w=150&h=150&t=1");
												break;
											case 3:
												utils.display(d_share_img4,
														"http://dms.app.example/UserPhotograph/"
																+ fd.Image
																+ "?w=150&h=150&t=1");
												break;
											}
											index++;
										}
									}
								}
							}
						}
						// Runs after every branch, so the loading dialog closes whether data, no
						// data or a NoTime toast resulted.
						DialogUtils.DestroyLoading();
					}
				});
			}
		}).start();
	}

}
