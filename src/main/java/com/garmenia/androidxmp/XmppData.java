/*
 * Carries the settings for one XMPP connection: server host, port and domain, account name,
 * password and token, resource and priority, login or register mode, network type, and device and
 * location info. Each constructor fills a different subset and leaves the rest null or at its
 * default. The getters for device and location info never return null.
 */
package com.garmenia.androidxmp;

import android.content.Context;

public class XmppData {
	/**
	 * 0x3E8 is 1000 and 0x3E9 is 1001; setConnectionMode accepts only these two.
	 */
	public static final int MODE_LOGIN = 0x3E8; //登陆
	public static final int MODE_REGISTER = 0x3E9; //注册  1001
	private String jid;
	private String host;
	private String port;
	private String username;
	private String password;
	private String resource;
	private String token;// 临时处理登陆用的
	private DeviceInfo mDevInfo;
	private GeographicLocation mGeoInfo;
	/**
	 * Every constructor except XmppData(username, password) overwrites this default with its
	 * domain argument.
	 */
	private String domain = "ai";
	private String authType = "system";
	private int priority = 0;
	private int conMode = MODE_LOGIN;
	private String netType = "WIFI";
	private String newPwd="";

	public static final String DES_KEY = "CHANGEME";

	public XmppData(String host, String port, String domain, int priority,
			Context context) {
		// Verification runs before any field is set; username and password stay null for this
		// constructor.
		XmppVerify.verify(context);
		this.host = host;
		this.port = port;
		this.domain = domain;
		this.priority = priority;
	}
	
	public XmppData(String host, String port, String domain, int priority,
			String username, String password) {
		this.host = host;
		this.port = port;
		this.domain = domain;
		this.priority = priority;
		this.username = username;
		this.password = password;
	}
	
	public XmppData(String host, String port, String domain, int priority,
			String username, String password,String token) {
		this.host = host;
		this.port = port;
		this.domain = domain;
		this.priority = priority;
		this.username = username;
		this.password = password;
		this.token = token;
	}

	/**
	 * Host, port and token stay null, domain stays "ai" and priority stays 0.
	 */
	public XmppData(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * A null or empty host is ignored and the previous value is kept; after XmppData(username,
	 * password) that value is still null.
	 */
	public void setHost(String host) {
		if (!isStringInvalid(host)) {
			this.host = host;
		}
	}

	public String getHost() {
		return host;
	}

	public void setPort(String port) {
		if (!isStringInvalid(port)) {
			this.port = port;
		}
	}

	public String getPort() {
		return port;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setNewPassword(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getNewPassword() {
		return newPwd;
	}
	
	/**
	 * Only MODE_LOGIN and MODE_REGISTER are taken; any other value keeps the current mode.
	 */
	public void setConnectionMode(int mode) {
		if (mode == MODE_LOGIN || mode == MODE_REGISTER) {
			this.conMode = mode;
		}
	}

	public int getConnectionMode() {
		return conMode;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getResource() {
		return resource;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public void setAuthType(String type) {
		this.authType = type;
	}

	public String getAuthType() {
		return authType;
	}

	public void setDevInfo(DeviceInfo devInfo) {
		this.mDevInfo = devInfo;
	}

	public DeviceInfo getDevInfo() {
		// A missing DeviceInfo yields a fresh object that is not stored, so edits to it are lost
		// and each call returns a new one until setDevInfo is called.
		if (null == mDevInfo) {
			return new DeviceInfo();
		}
		return this.mDevInfo;
	}

	public void setGeoInfo(GeographicLocation geoInfo) {
		this.mGeoInfo = geoInfo;
	}

	/**
	 * Same as getDevInfo: a new empty GeographicLocation is returned on each call while none is
	 * set.
	 */
	public GeographicLocation getGeoInfo() {
		if (null == mGeoInfo) {
			return new GeographicLocation();
		}
		return this.mGeoInfo;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getNetType() {
		return netType;
	}

	/**
	 * True for null or a zero-length string; whitespace-only strings count as valid.
	 */
	private boolean isStringInvalid(String str) {
		return str == null || str.length() == 0;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}
	
	
}
