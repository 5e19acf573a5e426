/*
 * One page of venue results: Page, PageCount and PageSize are ints, while RecCount and TotalPage
 * are strings.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class CanTingList {//餐厅列表
	public List<cantingmodel> List;
	public String RecCount;
	public String TotalPage;
	public int Page;
	public int PageCount;
	public int PageSize;
	
	/**
	 * One venue row: coordinates, average price, range and star are strings next to a long ID.
	 */
	public static class cantingmodel
	{
		public long ID;
		public String Image;
		public String Name;
		public String Avgprice;
		public String Ditype;
		public String Range;
		public String Star;
		public String Title;
		public String Lat;
		public String Lng;
		public String Take;
		public String Address;
	}
}
