package com.garmenia.jinmuzhi.xmpp.pojo;

/** The session just logged in: the worker's full JID (uid@ai/resource). */
public class LocalData {

	private final String jid;

	public LocalData(String jid) {
		this.jid = jid;
	}

	public String getJid() {
		return jid;
	}
}
