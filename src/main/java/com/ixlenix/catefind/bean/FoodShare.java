/*
 * Page of shared posts: the paging fields are ints, and an ID and SceneID sit beside them.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class FoodShare {
	
	public long ID;
	public String SceneID;
	public List<model> List;
	public int PageSize;
	public int PageCount;
	public int Page;
	public int RecCount;
	
	/**
	 * One post: location ids and coordinates, an image, the poster's nickname and avatar, like and
	 * comment fields, title, address and add time, all as strings except Id.
	 */
	public static class model
	{
		public long Id;
		public String Uid;
		public String Cityid;
		public String Areaid;
		public String Sceneid;
		public String Albumid;
		public String Lng;
		public String Lat;
		public String Image;
		public String Nikename;
		public String Avatar;
		public String Like;
		public String Comment;
		public String Title;
		public String ConuntComm;
		public String Address;
		public String Show;
		public String  Addtime;
	}
}
