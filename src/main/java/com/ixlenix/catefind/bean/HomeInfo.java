/*
 * Content for a start screen in six lists: four reuse TopADV, one holds Specia deals and one holds
 * CaiXi categories.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class HomeInfo {

	public List<TopADV> RecommendTopADV;
	public List<TopADV> RecommendWeek_A;
	public List<TopADV> RecommendWeek_B;
	public List<Specia> SpecialList;
	public List<TopADV> RecommendPanorama;
	public List<CaiXi> RecommendDishClass;
	/**
	 * Shared record type for the four TopADV lists; LocalityFeature reuses it as well.
	 */
	public static class TopADV
	{
		public long ID;
		public String Name;
		public String Image;
		public String Type;
		public String Price;
		public String CityID;
		public String Url;
		public String StarDate;
		public String ExpDate;
		public String State;
		public String Uid;
		public String Title;
		public String Content;
		public String SceneID;
		public String LinkType;
	}
	/**
	 * Deal record carrying both OriginlPrice and PresentPrice as strings, plus its venue's Sceneid
	 * and SceneName.
	 */
	public static class Specia
	{
		public long ID;
		public String Title;
		public String Discount;
		public String Tel;
		public String Img;
		public String Address;
		public String Sceneid;
		public String Intro;
		public String OriginlPrice;
		public String PresentPrice;
		public String State;
		public String Exptime;
		public String Addtime;
		public String Content;
		public String SceneName;
	}
	/**
	 * Not the same as AreaAndCaiXi.CaiXi: here ID is an int and there is Type instead of Name.
	 */
	public static class CaiXi
	{
		public int ID;
		public String Image;
		public String Type;
	}
	
}
