/*
 * Wraps a list of comment records; apart from the two ids, every field of a model, including
 * author, scene, content, state and add time, is a string.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class CanTingComment {

	public List<model> List;//评论列表
	
	public static class model
	{
		public long Id;
		public String Uid;
		public String Cityid;
		public String SceneName;
		public String UserName;
		public String Logo;
		public String Image;
		public long Targetid;
		public String SceneTitle;
		public String PhotoTitle;
		public String Rec;
		public String Type;
		public String Price;
		public String Addtime;
		public String State;
		public String Content;
		
	}
}
