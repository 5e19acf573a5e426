/*
 * Page of comment-style records; RecCount and Page are ints while PageSize and PageCount are
 * strings.
 */
package com.ixlenix.catefind.bean;

import java.util.List;

public class SceneInfo {

	public List<model> List;
	public int RecCount;
	public String PageSize;
	public String PageCount;
	public int Page;
	
	/**
	 * Each model holds author id, nickname and avatar, target id, content, state, type and add
	 * time.
	 */
	public static class model
	{
		public long  Id;
		public String Uid;
		public String Cityid;
		public String Targetid;
		public String Nikename;
		public String Useravatar;
		public String Content;
		public String State;
		public String Addtime;
		public String Type;
	}
}
