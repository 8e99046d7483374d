/*
 * Holds the cell-tower codes, coordinates, CDMA coordinates and bssid of one position as strings.
 * Each field starts as an empty string, and the class only stores and returns them, with no
 * parsing or range checks.
 */
package com.garmenia.androidxmp;

public class GeographicLocation {
	private String lac = "";// 位置码（lac）长度：2字节 如 F4 20
	private String cellid = "";// 服务小区号（cellid）长度：2字节 如 09 0C
	private String lat = "";// 纬度 4字节 如 0275034D(4.177293000000e+01)
	private String lng = "";// 经度 4字节 如 1BF2CB31(-1.227347000000e+02)
	private String cdmaLat = "";// Cdma 纬度
	private String cdmaLon = "";// Cdma 经度
	private String bssid = "";// mac地址

	public void setLac(String lac) {
		
		this.lac = lac;
	}

	public String getLac() {
		return lac;
	}

	public void setCellid(String cellid) {
		this.cellid = cellid;
	}

	public String getCellid() {
		return cellid;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLng() {
		return lng;
	}

	/**
	 * The Lng-named CDMA accessors read and write the cdmaLon field.
	 */
	public void setCdmaLng(String lng) {
		this.cdmaLon = lng;
	}

	public String getCdmaLng() {
		return cdmaLon;
	}

	public void setCdmaLat(String lat) {
		this.cdmaLat = lat;
	}

	public String getCdmaLat() {
		return cdmaLat;
	}
	
	/**
	 * Unlike the other setters, this one ignores a null bssid, so getBssid keeps the last non-null
	 * value or the empty default.
	 */
	public void setBssid(String bssid){
		if(bssid!=null){
			this.bssid=bssid;
		}
	}
	
	public String getBssid(){
		return this.bssid;
	}
}
