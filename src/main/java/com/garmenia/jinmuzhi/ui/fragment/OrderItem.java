/*
 * Serializable holder for one order's data: quantity, money amounts as BigDecimal, product,
 * machine code, address, province and city, creation time, payment and deposit flags, and a code
 * string. Nothing in this class validates or derives anything; it only stores values and gives
 * access through a no-argument constructor, an all-field constructor, accessors and toString. The
 * no-argument constructor and setters let fields be filled one by one, and Serializable lets
 * instances be passed as a whole.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderItem implements Serializable {

	/**
	 * BigDecimal keeps quantities and money exact, with no binary rounding.
	 */
	private BigDecimal count;// 购买数量
	private int riceflag;// 是否免押金
	private String orderno;// 订单号
	private String machinecode;// 机器编号

	private String city;// 城市

	private BigDecimal amount;// 订单总金额
	private BigDecimal price;// 单价总金额
	private String address;// 地址
	private long productid;
	private long createdtime;
	private String province;
	private int payflag;
	private BigDecimal notricecount;

	private String productname;// 产品名称
	private String randomcode;// 骑行码

	public OrderItem() {
	}

	/**
	 * Arguments map to fields in declaration order. Several share a type (four BigDecimal, two
	 * long, two int and several String), so two swapped arguments still compile and set the wrong
	 * fields.
	 */
	public OrderItem(BigDecimal count, int riceflag, String orderno,
			String machinecode, String city, BigDecimal amount,
			BigDecimal price, String address, long productid,
			long createdtime, String province, int payflag,
			BigDecimal notricecount, String productname, String randomcode) {
		super();
		this.count = count;
		this.riceflag = riceflag;
		this.orderno = orderno;
		this.machinecode = machinecode;
		this.city = city;
		this.amount = amount;
		this.price = price;
		this.address = address;
		this.productid = productid;
		this.createdtime = createdtime;
		this.province = province;
		this.payflag = payflag;
		this.notricecount = notricecount;
		this.productname = productname;
		this.randomcode = randomcode;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order; null references print as "null".
		return "OrderItem [count=" + count + ", riceflag=" + riceflag
				+ ", orderno=" + orderno + ", machinecode=" + machinecode
				+ ", city=" + city + ", amount=" + amount + ", price=" + price
				+ ", address=" + address + ", productid=" + productid
				+ ", createdtime=" + createdtime + ", province=" + province
				+ ", payflag=" + payflag + ", notricecount=" + notricecount
				+ ", productname=" + productname + ", randomcode=" + randomcode
				+ "]";
	}

	public String getRandomcode() {
		return randomcode;
	}

	public void setRandomcode(String randomcode) {
		this.randomcode = randomcode;
	}

	public BigDecimal getNotricecount() {
		return notricecount;
	}

	public void setNotricecount(BigDecimal notricecount) {
		this.notricecount = notricecount;
	}

	public BigDecimal getCount() {
		return count;
	}

	public void setCount(BigDecimal count) {
		this.count = count;
	}

	public int getRiceflag() {
		return riceflag;
	}

	public void setRiceflag(int riceflag) {
		this.riceflag = riceflag;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getMachinecode() {
		return machinecode;
	}

	public void setMachinecode(String machinecode) {
		this.machinecode = machinecode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public long getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(long createdtime) {
		this.createdtime = createdtime;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public int getPayflag() {
		return payflag;
	}

	public void setPayflag(int payflag) {
		this.payflag = payflag;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

}
