/*
 * Shows the details held in the static CanTing fields, or a bargain, chosen by
 * GlobalValue.BackPageId at initData. Case 9 renders BargainContent as HTML and hides the bar.
 * Case 0 either renders CanTing.Content as rewritten HTML or loads CanTing.URL in the WebView. The
 * BackPageId read there is kept so the back key and back button return to that page. The
 * canting_name link opens page 7, and the back button also clears the CanTing fields.
 */
package com.ixlenix.catefind.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlenix.catefind.GlobalValue;
import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BasePage;
import com.ixlenix.catefind.bean.CanTing;
import com.ixlenix.catefind.fragment.HomeFragment;

/**
 * @info: 餐厅
 */
public class CanTingAboutPage extends BasePage implements View.OnClickListener {
	private ImageView back_btn;
	private TextView h_name, canting_name;
	private TextView c_content;
	private LayoutInflater inflater;
	private HomeFragment hf;
	/**
	 * Copy of GlobalValue.BackPageId taken in initData, because onClick resets the global to 0
	 * after opening page 7.
	 */
	private int BackPageId;
	private WebView webView1;
	private RelativeLayout re_bar;
	private static final String TAG = "CanTingAboutPage";

	public CanTingAboutPage(Context ct, HomeFragment hf) {
		super(ct);
		this.hf = hf;
	}

	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		view = inflater.inflate(R.layout.canting_about_layout, null);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		h_name = (TextView) view.findViewById(R.id.h_name);
		canting_name = (TextView) view.findViewById(R.id.canting_name);
		c_content = (TextView) view.findViewById(R.id.c_content);
		webView1 = (WebView) view.findViewById(R.id.webView1);
		re_bar = (RelativeLayout) view.findViewById(R.id.re_bar);
		return view;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void initData() {
		back_btn.setOnClickListener(this);
		canting_name.setOnClickListener(this);
		canting_name.setText("进入" + CanTing.Name);
		c_content.setText(CanTing.Content);
		hf.hidebar();
		// The bar starts visible on every initData; only the branches below hide it.
		re_bar.setVisibility(View.VISIBLE);

		webView1.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		webView1.getSettings().setJavaScriptEnabled(true);

		BackPageId = GlobalValue.BackPageId;
		// Values other than 9 and 0 leave the title and WebView as they were.
		switch (GlobalValue.BackPageId) {
		case 9:
			h_name.setText(GlobalValue.BargainTitle);
			webView1.loadDataWithBaseURL("about:blank",
					GlobalValue.BargainContent, "text/html", "utf-8", null);
			re_bar.setVisibility(View.GONE);
			break;
		case 0:

			h_name.setText(CanTing.Title);

			// Inline HTML is used only when both Content and SceneID are non-empty.
			if (!CanTing.Content.equals("") && !CanTing.SceneID.equals("")) {

				// Quotes arrive as &#34; and &#39; entities. Each img src=&#34; gains width=100%
				// and the photo path before its relative name, then &#34; becomes ' and &#39;
				// becomes ". For example, img src=&#34;/a.jpg&#34; ends as img width=100%
				// src='<photo path>/a.jpg'. The rewritten text is stored back into
				// CanTing.Content.
				CanTing.Content = CanTing.Content
						.replaceAll("img src=&#34;",
								"img width=100% src=&#34;http://photos.example/UserPhotograph")
						.replaceAll("&#34;", "'").replaceAll("&#39;", "\"");
				webView1.loadDataWithBaseURL("about:blank", CanTing.Content,
						"text/html", "utf-8", null);

			} else {
				// Otherwise a non-empty URL is loaded as a live page, and the bar is hidden when
				// there is no SceneID.
				if (!CanTing.URL.equals("")) {

					// Registers local_obj for page script; onPageFinished calls its showSource to
					// log the loaded HTML.
					webView1.addJavascriptInterface(new InJavaScriptLocalObj(),
							"local_obj");
					webView1.setWebViewClient(new MyWebViewClient());
					webView1.loadUrl(CanTing.URL);
					if (CanTing.SceneID.equals("")) {
						re_bar.setVisibility(View.GONE);
					}
				} else {
					// With neither inline content nor a URL, content is rendered only when SceneID
					// is also empty. A non-empty SceneID leaves the WebView unchanged and the bar
					// visible.
					if (CanTing.SceneID.equals("")) {
						CanTing.Content = CanTing.Content
								.replaceAll(
										"img src=&#34;",
										"img width=100% src=&#34;http://photos.example/UserPhotograph")
								.replaceAll("&#34;", "'")
								.replaceAll("&#39;", "\"");
						webView1.loadDataWithBaseURL("about:blank",
								CanTing.Content, "text/html", "utf-8", null);
						re_bar.setVisibility(View.GONE);
					}
				}
			}
			break;
		}
	}

	/**
	 * Clears the static CanTing fields and blanks the WebView so the next entry starts empty. Only
	 * the back button calls it, not OnKeyBack.
	 */
	private void init() {
		Log.i(TAG, "init");
		CanTing.Content = "";
		CanTing.Name = "";
		CanTing.URL = "";
		CanTing.SceneID = "";
		CanTing.ID = 0;
		webView1.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
	}

	final class InJavaScriptLocalObj {
		public void showSource(String html) {
			Log.d("HTML", html);
		}
	}

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the entry's own site opens here, where script runs beside local_obj; a link
			// to any other address goes to the browser.
			Uri link = Uri.parse(url);
			// A link without a host, such as a mailto: address, has a null getHost and so goes to
			// ACTION_VIEW.
			if (link.getHost() != null && link.getHost().equals(Uri.parse(CanTing.URL).getHost())) {
				view.loadUrl(url);
			} else {
				ct.startActivity(new Intent(Intent.ACTION_VIEW, link));
			}
			// Returns true in both branches; same-host links are loaded by the explicit loadUrl
			// above.
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");

			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");
			// After each page load the html element's innerHTML, wrapped in head tags, is passed
			// to showSource, which logs it under the tag HTML.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

			super.onPageFinished(view, url);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canting_name: {
			// 详情
			GlobalValue.BackPageId = 6;
			GlobalValue.IsInit = true;
			hf.switchHomeFragment(7);
			GlobalValue.IsInit = false;
			GlobalValue.BackPageId = 0;
		}
			break;
		case R.id.back_btn: {
			KeyBack();
			// The fields are cleared after the switch back.
			init();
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
		// IsInit is false during the switch back and true afterwards, the reverse of the forward
		// switches elsewhere.
		GlobalValue.IsInit = false;
		hf.switchHomeFragment(BackPageId);
		GlobalValue.IsInit = true;
	}
}
