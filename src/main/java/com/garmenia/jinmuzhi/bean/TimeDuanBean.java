package com.garmenia.jinmuzhi.bean;

/** One period of a day (nurseperiod.action data.list); busy is "1" or "0". */
public class TimeDuanBean {

	private String period;
	private String busy;

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getBusy() {
		return busy;
	}

	public void setBusy(String busy) {
		this.busy = busy;
	}
}
