/*
 * Keeps at most one text loading dialog and one full-screen loading dialog in static fields. Each
 * Show method first dismisses the open dialog of its own kind, so repeated calls never stack
 * dialogs. Each Destroy method dismisses its dialog and clears the field, so a Destroy call with
 * nothing shown does nothing.
 */
package com.ixlenix.catefind.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载提示：一个带文字的加载框，以及一个全屏的加载页
 */
public class DialogUtils {
	private static ProgressDialog loading;
	private static Dialog loading_bg;

	//显示加载框
	public static void ShowLoading(Context ct, String meg) {
		DestroyLoading();
		// The last two arguments make the dialog indeterminate and cancelable, so the user can
		// close it with back before DestroyLoading runs.
		loading = ProgressDialog.show(ct, null, meg, true, true);
	}

	//关闭加载框
	public static void DestroyLoading() {
		if (loading != null) {
			loading.dismiss();
			loading = null;
		}
	}

	//显示全屏加载页
	public static void ShowLoading_BG(Context ct) {
		DestroyLoading_BG();
		loading_bg = new Dialog(ct, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		loading_bg.setContentView(new ProgressBar(ct));
		loading_bg.show();
	}

	//关闭全屏加载页
	public static void DestroyLoading_BG() {
		if (loading_bg != null) {
			loading_bg.dismiss();
			loading_bg = null;
		}
	}
}
