/*
 * Mutable holder for restaurant search parameters: ids, search text, page and sort order as
 * strings, and longitude, latitude and range as floats, each behind a getter and setter. Unset
 * strings stay null and unset floats 0.0f. UserInfo keeps coordinates as double, so copying them
 * in here needs a narrowing cast; near 113 degrees a float step is about 7.6e-6, roughly five
 * decimal places.
 */
package com.ixlenix.catefind.bean;

public class SendCanTing {
	
	private String _areaid;//商区ID 商区选择，传区域ID，Cityid,全部区域-1
	private String _cityid;//城市ID
	private String _searchname;//意向搜索，搜索查询名字
	private String _dsid;//餐厅类别ID，-1为全部
	private String _page;//页数
	private float _flng;//经度
	private float _flat;//纬度
	private float _Range;//范围
	private String _Take;//排序
	
	public String get_areaid() {
		return _areaid;
	}
	public void set_areaid(String _areaid) {
		this._areaid = _areaid;
	}
	public String get_cityid() {
		return _cityid;
	}
	public void set_cityid(String _cityid) {
		this._cityid = _cityid;
	}
	public String get_searchname() {
		return _searchname;
	}
	public void set_searchname(String _searchname) {
		this._searchname = _searchname;
	}
	public String get_dsid() {
		return _dsid;
	}
	public void set_dsid(String _dsid) {
		this._dsid = _dsid;
	}
	public String get_page() {
		return _page;
	}
	public void set_page(String _page) {
		this._page = _page;
	}
	public float get_flng() {
		return _flng;
	}
	public void set_flng(float _flng) {
		this._flng = _flng;
	}
	public float get_flat() {
		return _flat;
	}
	public void set_flat(float _flat) {
		this._flat = _flat;
	}
	public float get_Range() {
		return _Range;
	}
	public void set_Range(float _Range) {
		this._Range = _Range;
	}
	public String get_Take() {
		return _Take;
	}
	public void set_Take(String _Take) {
		this._Take = _Take;
	}
	
	
}
