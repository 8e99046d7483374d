/*
 * Twelve independent strings with plain getters and setters; nothing is parsed or checked, and a
 * field never set reads back as null.
 */
package com.garmenia.jinmuzhi.bean;

/** One order of nurseorder.action data.list. */
public class BaoMuOrderBean {

	private String orderno;
	private String datetime;
	private String status;
	private String profession;
	/**
	 * lasttimes and totaltimes are separate strings; no code here relates one to the other.
	 */
	private String lasttimes;
	private String totaltimes;
	private String address;
	private String contacts;
	private String contactel;
	/**
	 * money is text, so a caller doing arithmetic must parse it and handle null.
	 */
	private String money;
	/**
	 * lng and lat are strings too; they must be parsed, e.g. with Double.parseDouble, before use
	 * as a coordinate, and either can be set without the other.
	 */
	private String lng;
	private String lat;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getLasttimes() {
		return lasttimes;
	}

	public void setLasttimes(String lasttimes) {
		this.lasttimes = lasttimes;
	}

	public String getTotaltimes() {
		return totaltimes;
	}

	public void setTotaltimes(String totaltimes) {
		this.totaltimes = totaltimes;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getContactel() {
		return contactel;
	}

	public void setContactel(String contactel) {
		this.contactel = contactel;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
