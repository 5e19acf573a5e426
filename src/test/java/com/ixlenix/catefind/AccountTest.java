/*
 * Robolectric tests of the account tab, run against the test server that AppTestBase starts fresh
 * for each test. Pages are addressed by their index in the HomeFragment pager: 3 is the account
 * page, 15 login, 16 and 23 the two registration steps, 12 and 13 profile view and editor, and 14
 * password change. Each test types into fields, clicks, and then asserts on toasts, the current
 * page and UserInfo statics. Plain asserts follow checks that run synchronously on the UI thread,
 * while waitFor and waitForToast follow anything answered by a worker thread.
 */
package com.ixlenix.catefind;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.ixlenix.catefind.bean.UserInfo;
import com.ixlenix.catefind.webservice.WebServiceCommon;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

	/** Opens the account page and row `id`, logging in as 美食家 when it asks. */
	private void account(int id) throws InterruptedException {
		tab(R.id.rb_gov_affairs);
		click(3, id);
		// Login runs only when nobody is logged in and the tap actually opened page 15, so a
		// second call in one test goes straight to the row's own page.
		if (UserInfo.Id == 0 && current() == 15) {
			login("13800138000", "123456");
		}
	}

	/**
	 * A refused login must show the given toast, leave the pager on the login page and keep
	 * UserInfo.Id at 0, the logged-out value.
	 */
	private void tryLogin(String name, String password, String refusal) throws InterruptedException {
		type(15, R.id.user_name, name);
		type(15, R.id.user_pwd, password);
		click(15, R.id.login_btn);
		waitForToast(refusal);
		assertEquals(15, current());
		assertEquals(0, UserInfo.Id);
	}

	@Test
	public void accountPageShowsWhoIsLoggedInAndLogsOut() throws Exception {
		tab(R.id.rb_gov_affairs);
		// When logged out, the name field shows the login prompt, no avatar is shown, and the
		// logout button only answers with a toast.
		assertEquals("点击登录", text(3, R.id.user_name));
		assertFalse(shows(view(3, R.id.user_img)));
		click(3, R.id.user_destroy);
		assertEquals("你还没登录", toast());
		account(R.id.user_name);
		assertEquals(3, current());
		assertEquals("美食家", text(3, R.id.user_name));
		// The avatar is loaded asynchronously, so it is awaited rather than asserted at once.
		waitFor(() -> shows(view(3, R.id.user_img)));
		click(3, R.id.user_destroy);
		assertEquals("注销成功", toast());
		assertEquals(0, UserInfo.Id);
		assertEquals("点击登录", text(3, R.id.user_name));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPasswordThenCarriesOn() throws Exception {
		tab(R.id.rb_gov_affairs);
		click(3, R.id.d_llaccount);
		assertEquals(15, current());
		tryLogin("", "123456", "请输入手机号或用户名和密码");
		tryLogin("13800138000", "", "请输入手机号或用户名和密码");
		tryLogin("13800138000", "654321", "用户名或密码错误");
		login("13800138000", "123456");
		// After login the flow returns to page 12, the page the tapped row leads to, and the
		// password that was typed is kept in UserInfo.OriginalPwd.
		assertEquals(12, current());
		assertEquals("123456", UserInfo.OriginalPwd);
	}

	@Test
	public void registerANewMobile() throws Exception {
		tab(R.id.rb_gov_affairs);
		click(3, R.id.user_name);
		click(15, R.id.txt_register);
		assertEquals(16, current());
		// A ten-digit number fails the local format check, so its toast is asserted straight away.
		// The next number is refused by the server, so that toast has to be awaited.
		type(16, R.id.user_phone, "1370013700");
		click(16, R.id.next_btn);
		assertEquals("手机号码格式不正确", toast());
		type(16, R.id.user_phone, "13900139000");
		click(16, R.id.next_btn);
		waitForToast("该手机号已注册");
		type(16, R.id.user_phone, "13700137000");
		click(16, R.id.next_btn);
		waitFor(() -> current() == 23);
		// On page 23, "abc" is below CheckPawd's four-character minimum; "abcd" against "abce" has
		// a valid length but the two entries differ.
		type(23, R.id.user_pawd1, "abc");
		type(23, R.id.user_pawd2, "abc");
		click(23, R.id.reg_btn);
		assertEquals("密码格式不正确", toast());
		type(23, R.id.user_pawd1, "abcd");
		type(23, R.id.user_pawd2, "abce");
		click(23, R.id.reg_btn);
		assertEquals("两次输入密码不相同", toast());
		type(23, R.id.user_pawd2, "abcd");
		click(23, R.id.reg_btn);
		// Registration and the login after it run on a worker thread; on success the app is logged
		// in, is back on the account page, and shows the new mobile as the name.
		waitFor(() -> UserInfo.Id > 0 && current() == 3);
		assertEquals("13700137000", text(3, R.id.user_name));
		// The web service is then asked about the new mobile directly and must answer false now
		// that it is registered.
		assertFalse(WebServiceCommon.VerificationPhone("13700137000"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() throws Exception {
		tab(R.id.rb_gov_affairs);
		click(3, R.id.user_name);
		click(15, R.id.txt_forget);
		// Page 24 asks for the mobile and page 25 for the code and new password; an unregistered
		// number keeps the user on page 24.
		assertEquals(24, current());
		type(24, R.id.user_phone, "13600136000");
		click(24, R.id.next_btn);
		waitForToast("该手机号未注册");
		assertEquals(24, current());
		type(24, R.id.user_phone, "13900139000");
		click(24, R.id.next_btn);
		waitFor(() -> current() == 25);
		// issuedCode reads the six-digit code the test server issued. The wrong code is picked so
		// it always differs: "111111" when the real code is "000000", otherwise "000000".
		String code = server.issuedCode("13900139000");
		assertEquals(6, code.length());
		type(25, R.id.user_code, code.equals("000000") ? "111111" : "000000");
		type(25, R.id.user_pawd1, "newpass");
		type(25, R.id.user_pawd2, "newpass");
		click(25, R.id.ok_btn);
		waitForToast("验证码错误");
		type(25, R.id.user_code, code);
		click(25, R.id.ok_btn);
		// A successful reset goes back to the login page, where the old password now fails and the
		// new one logs in.
		waitFor(() -> current() == 15);
		tryLogin("13900139000", "654321", "用户名或密码错误");
		login("13900139000", "newpass");
		assertEquals("吃货小王", UserInfo.Name);
	}

	@Test
	public void accountInfoShowsTheUser() throws Exception {
		account(R.id.d_llaccount);
		assertEquals(12, current());
		assertEquals("美食家", text(12, R.id.user_name));
		assertEquals("男", text(12, R.id.user_sex));
		// The birthday is shown as year/month/day with no zero padding.
		assertEquals("1988/6/18", text(12, R.id.user_birthday));
		assertEquals("13800138000", text(12, R.id.user_phone));
		assertEquals("meishijia@example.com", text(12, R.id.user_email));
		waitFor(() -> shows(view(12, R.id.user_img)));
	}

	/**
	 * Each refused save must show its toast and close the loading dialog before the next attempt,
	 * and the editor must stay on page 13.
	 */
	private void save(String refusal) throws InterruptedException {
		click(13, R.id.h_right);
		waitForToast(refusal);
		waitFor(() -> !loadingShown());
		assertEquals(13, current());
	}

	@Test
	public void editAccountInfoChecksAndSaves() throws Exception {
		account(R.id.d_llaccount);
		click(12, R.id.h_right);
		assertEquals(13, current());
		assertEquals("美食家", text(13, R.id.user_name));
		String email = text(13, R.id.user_email);
		// An empty name and a seventeen-character name are both refused with the same toast.
		type(13, R.id.user_name, "");
		save("名称格式不正确");
		type(13, R.id.user_name, "一二三四五六七八九十一二三四五六七");
		save("名称格式不正确");
		type(13, R.id.user_name, "美食家");
		type(13, R.id.user_phone, "1380013800");
		save("电话格式不正确");
		// A phone number, email or name already used by another account is refused by the server,
		// each with its own toast, while the other fields are kept valid.
		type(13, R.id.user_phone, "13900139000");
		save("号码已存在");
		type(13, R.id.user_phone, "13800138000");
		type(13, R.id.user_email, "xiaowang@example.com");
		save("邮箱已存在");
		type(13, R.id.user_name, "吃货小王");
		save("名称已存在");
		// with the name and email back, a save of the sex alone goes through
		type(13, R.id.user_name, "美食家");
		type(13, R.id.user_email, email);
		click(13, R.id.sex_rl);
		// Item 1 of the sex dialog is the one that shows as 女 once the profile has been saved.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(13, R.id.h_right);
		waitFor(() -> current() == 12);
		assertEquals("女", text(12, R.id.user_sex));
		click(12, R.id.h_right);
		type(13, R.id.user_name, "老饕");
		type(13, R.id.user_email, "laotao@example.com");
		click(13, R.id.sex_rl);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(13, R.id.user_sex));
		click(13, R.id.birthday_rl);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so updateDate(1990, 2, 5) is 5 March and is shown as
		// 1990/3/5.
		picker.updateDate(1990, 2, 5);
		picker.onClick(picker, DatePickerDialog.BUTTON_POSITIVE);
		assertEquals("1990/3/5", text(13, R.id.user_birthday));
		click(13, R.id.h_right);
		waitFor(() -> current() == 12);
		assertEquals("老饕", text(12, R.id.user_name));
		assertEquals("女", text(12, R.id.user_sex));
		assertEquals("1990/3/5", text(12, R.id.user_birthday));
		assertEquals("laotao@example.com", text(12, R.id.user_email));
		assertEquals("修改成功", toast());
	}

	/**
	 * Fills page 14's old-password field and both new-password fields, then presses save with
	 * performClick; the local checks toast synchronously, so callers can assert on the toast at
	 * once.
	 */
	private void change(String old, String new1, String new2) {
		type(14, R.id.user_odlpwad, old);
		type(14, R.id.user_pawd1, new1);
		type(14, R.id.user_pawd2, new2);
		view(14, R.id.h_right).performClick();
	}

	@Test
	public void changePasswordChecksTheOldOneAndKeepsTheNew() throws Exception {
		account(R.id.d_llpwd);
		assertEquals(14, current());
		// The old password is also length-checked, so "123" is refused before the new passwords
		// are looked at; "abc" as a new password is then refused for its length.
		change("123", "abcdef", "abcdef");
		assertEquals("旧密码格式不正确", toast());
		change("123456", "abc", "abc");
		assertEquals("新密码格式不正确", toast());
		change("123456", "abcdef", "abcdeg");
		assertEquals("两次输入密码不相同", toast());
		change("654321", "abcdef", "abcdef");
		// A wrong old password passes every local check and is rejected by the server, so its
		// toast has to be awaited.
		waitForToast("旧密码错误");
		change("123456", "abcdef", "abcdef");
		waitFor(() -> current() == 3);
		assertEquals("修改成功", toast());
		// Logging out and back in shows that the server kept the new password and dropped the old
		// one.
		click(3, R.id.user_destroy);
		click(3, R.id.user_name);
		tryLogin("13800138000", "123456", "用户名或密码错误");
		login("13800138000", "abcdef");
	}

	@Test
	public void avatarIsUploadedAndShown() throws Exception {
		account(R.id.user_img);
		click(3, R.id.user_img);
		// Item 0 chooses the camera. The test answers the started activity with a 40×30 bitmap in
		// the "data" extra, which is where OnResult reads a camera result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF1E88E5);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitForToast("头像更新成功");
		click(3, R.id.d_llaccount);
		assertEquals(12, current());
		// A width of 40 identifies the uploaded photo on page 12.
		waitFor(() -> shows(view(12, R.id.user_img))
				&& ((BitmapDrawable) ((ImageView) view(12, R.id.user_img)).getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void favouritesOpenTheRestaurantAndBackGoesUpStepByStep() throws Exception {
		account(R.id.d_llcollect);
		// Page 18 is the favourites menu, 27 the favourite restaurants list and 7 the restaurant
		// detail.
		assertEquals(18, current());
		click(18, R.id.rl_canting);
		assertEquals(27, current());
		waitForList(27, R.id.list1);
		assertEquals("老街铜锅涮肉", row(27, R.id.list1, 0, R.id.collect_name));
		clickItem(27, R.id.list1, 0);
		assertEquals(7, current());
		waitFor(() -> text(7, R.id.caiting_name).equals("老街铜锅涮肉") && !loadingShown());
		// Tapping the favourite button un-favourites the restaurant; the button background
		// switches to favorites_btn.
		click(7, R.id.Favorite);
		waitFor(() -> background(view(7, R.id.Favorite)) == R.drawable.favorites_btn);
		// Back climbs one level at a time: detail to list, list to menu, menu to the account page.
		int[] backs = { 27, 18, 3 };
		for (int page : backs) {
			back();
			assertEquals(page, current());
		}
		// without its only favourite the list comes back empty and shows no row
		click(3, R.id.d_llcollect);
		click(18, R.id.rl_canting);
		waitForToast("暂无数据");
		assertEquals(0, list(27, R.id.list1).getCount());
	}

	@Test
	public void myCommentsListRestaurantAndShareComments() throws Exception {
		account(R.id.d_llcommentt);
		// Page 17 is the comments menu, 28 the restaurant comments list, 29 the share comments
		// list and 21 a share's detail.
		assertEquals(17, current());
		click(17, R.id.rl_canting);
		assertEquals(28, current());
		waitForList(28, R.id.list1);
		assertEquals(3, list(28, R.id.list1).getCount());
		String restaurant = row(28, R.id.list1, 0, R.id.collect_name);
		clickItem(28, R.id.list1, 0);
		assertEquals(7, current());
		waitFor(() -> text(7, R.id.caiting_name).equals(restaurant));
		back();
		assertEquals(28, current());
		back();
		assertEquals(17, current());
		click(17, R.id.rl_share);
		assertEquals(29, current());
		waitForList(29, R.id.list1);
		assertEquals(3, list(29, R.id.list1).getCount());
		clickItem(29, R.id.list1, 0);
		assertEquals(21, current());
		waitForList(21, R.id.list1);
		back();
		assertEquals(29, current());
		back();
		assertEquals(17, current());
		back();
		assertEquals(3, current());
		// another user sees their own share comments
		click(3, R.id.user_destroy);
		click(3, R.id.d_llcommentt);
		login("13900139000", "654321");
		click(17, R.id.rl_share);
		waitFor(() -> list(29, R.id.list1).getCount() == 2);
		assertEquals("吃货小王", row(29, R.id.list1, 0, R.id.collect_name));
	}

	@Test
	public void feedbackAndAboutOpenWithTheirTitles() throws Exception {
		tab(R.id.rb_gov_affairs);
		// Feedback (19) and About (20) need no login, and each page's title comes from its h_name
		// view.
		click(3, R.id.d_llopinion);
		assertEquals(19, current());
		assertEquals("意见反馈", text(19, R.id.h_name));
		back();
		assertEquals(3, current());
		click(3, R.id.d_llabout);
		assertEquals(20, current());
		assertEquals("关于", text(20, R.id.h_name));
		assertEquals("软件版本：1.0", text(20, R.id.txt_3));
		click(20, R.id.back_btn);
		assertEquals(3, current());
	}

	@Test
	public void backKeyLeavesOnlyFromHome() throws Exception {
		// Back from a sub-page returns to the account page without finishing the activity; on the
		// rb_function tab, back finishes it.
		account(R.id.d_llpwd);
		assertEquals(14, current());
		back();
		assertEquals(3, current());
		assertFalse(activity.isFinishing());
		tab(R.id.rb_function);
		back();
		assertTrue(activity.isFinishing());
	}
}
