/*
 * A plain ViewPager subclass with the two standard constructors; its nested OnPageChangeListener
 * adds nothing to ViewPager's and only gives the listener type a name in this package.
 */
package com.ixlenix.catefind.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面切换时才加载数据的ViewPager：页面在onPageSelected中自行初始化
 */
public class LazyViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
