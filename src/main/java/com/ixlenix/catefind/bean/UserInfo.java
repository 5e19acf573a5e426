/*
 * Every field is static, so only one set of user values exists per process and every reader sees
 * the latest write. Coordinates are doubles, unlike SendCanTing's floats.
 */
package com.ixlenix.catefind.bean;

public class UserInfo {

	public static long Id;
	public static String Uid;
	public static String Name;
	public static String Pwd;
	public static String OriginalPwd;
	public static String Photo;
	public static String Email;
	public static String Sex;
	public static String Grade;
	public static String Score;
	public static String Scoretotal;
	public static String Mobile;
	public static String Intro;
	public static String Birthday;
	public static String Lasttime;
	public static String Addtime;
	public static String Updatetime;
	
	/**经度*/
    public static double Longitude ;

	/**纬度*/
	public static double Latitude ;

}
