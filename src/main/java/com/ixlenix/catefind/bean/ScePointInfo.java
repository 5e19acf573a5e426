/*
 * Three nested levels: one SceneInfo holds a list of panorama entries, and each panorama holds a
 * PointImage list of Point records.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class ScePointInfo {

	/**
	 * Inside this class, SceneInfo names the nested class below, not the top-level SceneInfo of
	 * the same package.
	 */
	public SceneInfo SceneInfo;
	
	public static class SceneInfo
	{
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
		public String Comment;
		public String Favorite;
		public List<panorama> List;
	}
	
	/**
	 * Order and Like are strings, so any sorting by Order compares text unless it is parsed first.
	 */
	public static class panorama
	{
		public long Id;
		public String Sceneid;
		public String Name;
		public String Order;
		public String Like;
		public String Show;
		public String Updatetime;
		public List<Point> PointImage;
	}
	
	/**
	 * Holds six string fields named for directions, Top, Bottom, North, South, West and East, plus
	 * ids and times.
	 */
	public static class Point
	{
		public long Id;
		public String Pointid;
		public String Type;
		public String Top;
		public String Bottom;
		public String North;
		public String South;
		public String West;
		public String East;
		public String Addtime;
		public String Updatetime;
	}
}
