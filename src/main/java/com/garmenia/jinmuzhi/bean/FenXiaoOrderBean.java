/*
 * Three strings per order; price stays text, so a caller that sums orders must parse it and handle
 * null for a field that was never set.
 */
package com.garmenia.jinmuzhi.bean;

/** One distribution order (distributionorder.action data.list, income.action data.order). */
public class FenXiaoOrderBean {

	private String orderno;
	private String merchandise;
	private String price;

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getMerchandise() {
		return merchandise;
	}

	public void setMerchandise(String merchandise) {
		this.merchandise = merchandise;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
