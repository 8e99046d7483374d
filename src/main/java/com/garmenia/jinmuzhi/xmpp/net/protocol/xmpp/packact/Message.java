package com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact;

/** A chat message as it came over XMPP: the sender's full JID and the text. */
public class Message {

	private final String from;
	private final String body;

	public Message(String from, String body) {
		this.from = from;
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public String getBody() {
		return body;
	}
}
