/*
 * Holds one announcement or advert as three strings (its url, title and picture), each set and
 * read through a plain getter and setter.
 */
package com.garmenia.jinmuzhi.bean.plaza;

/** An announcement or advert (paperlist.action data.list, advertise.action data.advertise). */
public class ActivityBean {

	private String url;
	private String title;
	private String picture;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
