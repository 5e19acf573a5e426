/*
 * Paged list of collected entries: the paging counts are kept as strings next to a list of model
 * records, each with user, target, titles, price and add time.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class CanTingCollect {

	/**
	 * A field may be named List because Java keeps type and field names apart, so List<model>
	 * still means java.util.List.
	 */
	public List<model> List;
	public String PageSize;
	public String Page;
	public String PageCount;
	public String RecCount;
	
	public static class model
	{
		public long Id;
		public String Uid;
		public String Cityid;
		public String UserName;
		public String Image;
		public String Logo;
		public long Targetid;
		public String Targetname;
		public String Cityname;
		public String Title;
		public String SceneTitle;
		public String PhotoTitle;
		public String Addtime;
		public String Type;
		public String Price;
	}
}
