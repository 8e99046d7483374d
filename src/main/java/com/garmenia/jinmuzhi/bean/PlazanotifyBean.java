/*
 * Holds a plaza notice as two strings, an avatar and a number, with plain accessors.
 */
package com.garmenia.jinmuzhi.bean;

import java.io.Serializable;

/** A plaza notice: who (avatar) and how many. */
public class PlazanotifyBean implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String avatar;
	private String number;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
