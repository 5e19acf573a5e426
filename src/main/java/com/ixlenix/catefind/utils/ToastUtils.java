/*
 * Short toasts on the given context for three recurring messages: network timeout, no data, and no
 * image retrieved.
 */
package com.ixlenix.catefind.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 常用提示
 */
public class ToastUtils {
	//网络超时
	public static void NoTime(Context ct) {
		Toast.makeText(ct, "网络连接超时，请稍后再试", Toast.LENGTH_SHORT).show();
	}

	//没有数据
	public static void NoData(Context ct) {
		Toast.makeText(ct, "暂无数据", Toast.LENGTH_SHORT).show();
	}

	//没有图片
	public static void NoImg(Context ct) {
		Toast.makeText(ct, "没有获取到图片", Toast.LENGTH_SHORT).show();
	}
}
