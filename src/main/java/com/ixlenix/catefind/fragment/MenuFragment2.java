package com.ixlenix.catefind.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixlenix.catefind.base.BaseFragment;

public class MenuFragment2 extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater) {
		// Returns no layout view, so this fragment has nothing to show.
		return null;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

}
