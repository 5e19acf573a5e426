/*
 * Instance counterpart of UserInfo with the same user fields except OriginalPwd and the two
 * coordinates.
 */
package com.ixlenix.catefind.bean;

public class UserModel {

	public long Id;
	public String Uid;
	public String Name;
	public String Pwd;
	public String Photo;
	public String Email;
	public String Sex;
	public String Grade;
	public String Score;
	public String Scoretotal;
	public String Mobile;
	public String Intro;
	public String Birthday;
	public String Lasttime;
	public String Addtime;
	public String Updatetime;
}
