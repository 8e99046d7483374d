package com.garmenia.jinmuzhi.bean;

import java.io.Serializable;

/** One price of getprice.action data.list: so many visits (times) for a price. */
public class FuWuPriceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String times;
	private String price;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
