/*
 * Every field is static, so the class holds one set of values shared by the whole process.
 */
package com.ixlenix.catefind.bean;

public class CanTing {

	public static long ID;
	public static String Title;
	public static String SceneID;
	public static String Name;
	public static String Content;
	public static String URL;
}
