/*
 * Runs an action that needs a login. ShowLogin calls the callback at once when UserInfo.Id is
 * positive. Otherwise it stores the return page and the callback in static fields and switches to
 * page 15, the login page. LoginSuccess later returns to the stored page and runs the stored
 * callback.
 */
package com.ixlenix.catefind.utils;

import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.fragment.HomeFragment;

/**
 * 需要登录的操作：已登录时直接执行，否则先显示登录页，登录后回到原页面再执行
 */
public class LoginHelper {
	public interface ILoginHelper {
		void LoginBack();
	}

	//登录后返回的页面
	public static int BackPage;
	private static ILoginHelper helper;

	public static void ShowLogin(HomeFragment hf, int backPage, ILoginHelper loginHelper) {
		if (UserInfo.Id > 0) {
			loginHelper.LoginBack();
		} else {
			BackPage = backPage;
			helper = loginHelper;
			hf.switchHomeFragment(15);
		}
	}

	//登录成功：回到原页面并执行等待的操作
	public static void LoginSuccess(HomeFragment hf) {
		ILoginHelper loginHelper = helper;
		// The field is cleared before the page switch, so each stored callback runs at most once
		// even if LoginSuccess is called again.
		helper = null;
		hf.switchHomeFragment(BackPage);
		if (loginHelper != null) {
			loginHelper.LoginBack();
		}
	}
}
