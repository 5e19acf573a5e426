/*
 * Wraps a list of randomly picked venues, each with title, name, address, coordinates, image,
 * average price and star.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class ShakeRandom {

	public List<RandomModel> Random;
	
	public static class RandomModel
	{
		public long ID;
		public String sTitle;
		public String sName;
		public String sAddress;
		public String Lat;
		public String Lng;
		public String sImage;
		public String Avgprice;
		public String Star;
	}
}
