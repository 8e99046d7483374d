package com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact;

/**
 * A request to the IM server or a notification from it. A notification carries the user it is
 * about (see XmppMSGManager for its form on the wire).
 */
public class IQ {

	private Notify notify;

	public IQ() {
	}

	public IQ(Notify notify) {
		this.notify = notify;
	}

	/** The user a notification is about; null for a request. */
	public Notify getNotify() {
		return notify;
	}

	public static class Notify {

		private final String uid;
		private final String name;
		private final String avatar;

		public Notify(String uid, String name, String avatar) {
			this.uid = uid;
			this.name = name;
			this.avatar = avatar;
		}

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
