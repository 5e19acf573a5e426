/*
 * Fragment with two filter entries: a click finds HomeFragment in content_frame, passes it a
 * filter code and toggles the sliding menu.
 */
package com.ixlenix.catefind.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixlenix.catefind.R;
import com.ixlenix.catefind.base.BaseFragment;

public class MenuFragment2 extends BaseFragment implements View.OnClickListener {

	private View view;

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.frag_menu2, null);
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		view.findViewById(R.id.menu_all).setOnClickListener(this);
		view.findViewById(R.id.menu_take).setOnClickListener(this);
	}

	//筛选：全部或只看外卖，交给找美食页面重新查询
	@Override
	public void onClick(View v) {
		HomeFragment hf = (HomeFragment) getFragmentManager().findFragmentById(R.id.content_frame);
		// menu_take sends "1" and menu_all sends an empty string; HomeFragment hands the code to
		// the page now showing.
		hf.BackScreen(v.getId() == R.id.menu_take ? "1" : "");
		sm.toggle();
	}

}
