/*
 * A plain holder of three strings; each stays null until its setter runs, and nothing checks its
 * format.
 */
package com.garmenia.jinmuzhi.bean;

/** One bank card of cardlist.action data.list. */
public class BankBean {

	private String name;
	private String bank;
	private String card;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}
}
