package com.ixlenix.catefind;

import com.ixlenix.catefind.bean.ScePointInfo;

/**
 * 页面之间传递的全局值：调用方在切换页面前设置，切换后复位
 */
public class GlobalValue {
	//最近一次网络请求是否成功返回
	public static boolean IsTime;
	//首页广告是否自动轮播（仅首页显示时为true）
	public static boolean isplay;
	//找美食：附近
	public static boolean IsRange;
	//找美食：外卖
	public static boolean IsTake;
	//从餐厅详情返回
	public static boolean IsCanTingBack;
	//目标页面是否加载数据
	public static boolean IsInit;
	//返回的页面编号
	public static int BackPageId;
	//分类ID
	public static long Typeid;
	//分享ID
	public static long shareid;
	//分类名称
	public static String TypeName;
	//搜索关键字
	public static String key = "";
	//全景ID
	public static String paid = "";
	//特价标题和内容
	public static String BargainTitle;
	/**
	 * Set together with BargainTitle just before switching to the detail page with BackPageId 9.
	 */
	public static String BargainContent;
	//软件版本
	public static String Version;
	//当前餐厅的全景信息
	public static ScePointInfo scepointinfo;
}
