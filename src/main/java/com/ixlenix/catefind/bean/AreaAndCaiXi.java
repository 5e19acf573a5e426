/*
 * Groups two lists: areas, with city id and coordinates held as strings, and cuisine categories,
 * each with an id, name and image.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class AreaAndCaiXi {

	public List<Area> AreaList;
	public List<CaiXi> DSList;
	public static class Area
	{
		public long ID;
		public String Name;
		public String Cityid;
		public String Lat;
		public String Lng;
		public String Show;
		public String Dateupdate;
	}
	public static class CaiXi
	{
		public long ID;
		public String Name;
		public String Image;
	}
	
}
