/*
 * Base for the app's pages: the constructor keeps the context and builds the page's root view once
 * through initView, and getRootView returns that same view afterwards. Subclasses supply data
 * loading and back-key handling.
 */
package com.ixlenix.catefind.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BasePage {
	public View view;
	public Context ct;
	public BasePage(Context ct)
	{
		this.ct=ct;
		LayoutInflater inflater=(LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initView runs inside this constructor, before any subclass field initializer or
		// constructor body, so it can rely only on its inflater and ct.
		view=initView(inflater);
	}
	
	//初始化布局文件
	public abstract View initView(LayoutInflater inflater);
	//初始化数据回调
	public abstract void initData();
	//返回事件回调
	public abstract boolean OnKeyBack();
	public View getRootView()
	{
		return view;
	}
	/**
	 * Does nothing by default; a subclass overrides it to take a bitmap together with an int state
	 * code.
	 */
	public void GetBitmap(Bitmap bt,int state)
	{
	}
}
