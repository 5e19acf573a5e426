/*
 * Wraps one list of Bargain deal records.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class LocalityBargain {
	public List<Bargain> DeailList;
	
	/**
	 * Same fields as CanTingInfo.Deals plus Content.
	 */
	public static class Bargain
	{
		public long ID;
		public String Title;
		public String Address;
		public String Tel;
		public String Star;
		public String Discount;
		public String Img;
		public String Intro;
		public String Sceneid;
		public String State;
		public String Addtime;
		public String Exptime;
		public String Content;
	}
}
