package com.garmenia.jinmuzhi.bean;

/** One rejection reason of a review (login.action data.verify.msg): the page (item) and why. */
public class ErrBean {

	private String item;
	private String reason;

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
