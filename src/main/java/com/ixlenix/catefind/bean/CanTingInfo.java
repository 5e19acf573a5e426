/*
 * Detail record for one venue: contact, location, opening, price and counter fields, all as
 * strings, plus nested lists of menu items, deals and comments.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class CanTingInfo {

	public long Id;
	public String Logo;
	public String Image;
	public String Name;
	public String Tel;
	public String Title;
	public String Address;
	public String Content;
	public String Areaid;
	public String Lng;
	public String Lat;
	public String Opentime;
	public String Notice;
	public String Createtime;
	public String Updatetime;
	public String Type;
	public String Show;
	public String Price;
	public String Visit;
	public String Like;
	public String Pointcount;
	public String Star;
	public String Houcount;
	public List<Menu> MenuList;
	public List<Deals> DealsList;
	/**
	 * Comment is a single string, while Commenton holds the individual Commen entries.
	 */
	public String Comment;
	public List<Commen> Commenton;
	public String Favorite;
	
	/**
	 * One dish on the menu: id, name, price and image.
	 */
	public static class Menu
	{
		public long ID;
		public String sDishName;
		public String Price;
		public String sImage;
	}
	/**
	 * Has the same fields as LocalityBargain.Bargain apart from its Content.
	 */
	public static class Deals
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
	}
	/**
	 * One comment: id, poster photo and name, text and add time.
	 */
	public static class Commen
	{
		public long Id;
		public String sPhoto;
		public String sName;
		public String sContent;
		public String Addtime;
	}
}
