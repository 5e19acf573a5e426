/*
 * Base for fragments hosted by MainActivity. onCreate caches the activity as ct and its
 * SlidingMenu as sm. onCreateView delegates to initView, and onActivityCreated calls initData once
 * the activity exists, so subclasses build views before loading data.
 */
package com.ixlenix.catefind.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlenix.catefind.MainActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public abstract class BaseFragment extends Fragment {
	public Context ct;
	public SlidingMenu sm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = getActivity();
		// The cast requires the host to be MainActivity; any other activity throws
		// ClassCastException.
		sm = ((MainActivity) getActivity()).getSlidingMenu();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
	}

	//初始化布局文件
	public abstract View initView(LayoutInflater inflater);

	//初始化数据
	public abstract void initData(Bundle savedInstanceState);
}
