package com.garmenia.androidxmp;

/** The device a connection comes from, as XmppData carries it: its uuid (the app sets the token). */
public class DeviceInfo {

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
