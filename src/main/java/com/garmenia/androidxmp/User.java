/*
 * Serializable profile of one chat user keyed by its jid, with contact details, location, online
 * and VIP flags, popularity and a photo list. String setters skip null, so the empty-string
 * defaults survive. Equality and hashing use the jid alone, so two User objects with the same jid
 * count as one in sets and maps.
 */
package com.garmenia.androidxmp;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
	private static final long serialVersionUID = -7323314018400761124L;
	private String jid = "";
	private String nick = "";
	private String sex = "";
	private String location = "";
	private String distance = "";
	private boolean isOnline = false;
	private boolean isVip = false;
	private String province = "";
	private String city = "";
	private String birthDay = "";
	private String phone = "";
	private String email = "";
	private String signature = "";
	private String popular="";// 人气值
	private String pwd = "";
	/**
	 * Starts as an empty list; setPhotos replaces the reference with whatever list it is given,
	 * null included, with no null check.
	 */
	private ArrayList<Photo> photoList = new ArrayList<Photo>();
	private int numOfPic = 0;
	private String subscription = "";
	private String hometown = "";// 家乡属性
	/**
	 * Defaults to -1 until setStatus is called; any int is accepted.
	 */
	private int status = -1;
	
	public User() {
	}

	/**
	 * Unlike setJid, the constructors store the jid as given without stripping a resource after
	 * "/", so a constructed user and one filled through setJid may not be equal for the same
	 * account.
	 */
	public User(String jid) {
		super();
		if (jid != null) {
			this.jid = jid;
		}
	}

	public User(String jid, String nick) {
		super();
		if (jid != null) {
			this.jid = jid;
		}
		if (nick != null) {
			this.nick = nick;
		}
	}

	// 去掉 jid 中 "/" 之后的 resource 部分
	public void setJid(String jid) {
		
		// Cuts at the first "/", e.g. "a@ai/phone/x" becomes "a@ai"; a jid without "/" is kept
		// whole, and null leaves the field unchanged.
		if (jid != null) {
			if (jid.indexOf("/") != -1) {
				this.jid = jid.substring(0, jid.indexOf("/"));
			} else {
				this.jid = jid;
			}
		}
	}

	public String getJid() {
		return jid;
	}

	public void setNick(String nick) {
		if (nick != null) {
			this.nick = nick;
		}
	}

	public String getNick() {
		return nick;
	}
	
	public void setSex(String sex) {
		if (sex != null) {
			this.sex = sex;
		}
 	}

	public String getSex() {
		return sex;
	}

	public void setLocation(String location) {
		if (location != null) {
			this.location = location;
		}
	}

	public String getLocation() {
		return location;
	}

	public void setDistance(String distance) {
		if (distance != null) {
			this.distance = distance;
		}
	}

	public String getDistance() {
		return distance;
	}
	
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isOnline() {
		return isOnline;
	}
	
	
	public void setStatus(int status){
		this.status=status;
	}
	
	public int getStatus(){
		return this.status;
	}

	public void setProvince(String province) {
		if (province != null) {
			this.province = province;
		}
	}

	public String getProvince() {
		return province;
	}

	public void setCity(String city) {
		if (city != null) {
			this.city = city;
		}
	}

	public String getCity() {
		return city;
	}

	
	
	public void setBirthday(String birthDay) {
		if (birthDay != null) {
			this.birthDay = birthDay;
		}
	}

	/**
	 * Returns the value stored by setBirthday.
	 */
	public String getBirtyday(){
		return birthDay;
	}
	
	public void setPhone(String phone) {
		if (phone != null) {
			this.phone = phone;
		}
	}

	public String getPhone() {
		return phone;
	}
	
	public void setEmail(String email) {
		if (email != null) {
			this.email = email;
		}
	}

	public String getEmail() {
		return email;
	}
	
	public void setIsVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isVip() {
		return isVip;
	}
	
	public void setSignature(String signature) {
		if (signature != null) {
			this.signature = signature;
		}
	}
	
	public String getSignature() {
		return signature;
	}
	
	/**
	 * The list is stored by reference, so later changes the caller makes to it show up in
	 * getPhotos.
	 */
	public void setPhotos(ArrayList<Photo> photos) {
		this.photoList = photos;
	}
	
	public ArrayList<Photo> getPhotos() {
		return photoList;
	}
	
	public void setSubscription(String subscription) {
		if (subscription != null) {
			this.subscription = subscription;
		}
	}
	
	public String getSubscription() {
		return subscription;
	}
	

	public void setPopularity(String p) {
		if (p != null) {
			this.popular = p;
		}
	}
	
	public String getPopularity() {
		return popular;
	}
	
	public void setPwd(String pwd) {
		if (pwd != null) {
			this.pwd = pwd;
		}
	}
	
	public String getPwd() {
		return pwd;
	}
	
	public void setHomeTown(String home){
		if(home != null){
			this.hometown = home;
		}	
	}
	
	public String getHomeTown(){
		return this.hometown;
	}
	
	/**
	 * The hash depends only on jid, matching equals; a null jid would hash to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jid == null) ? 0 : jid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		// Two users are equal when both jids are null or the jids are equal strings; every other
		// field is ignored.
		if (jid == null) {
			if (other.jid != null)
				return false;
		} else if (!jid.equals(other.jid))
			return false;
		return true;
	}
}
