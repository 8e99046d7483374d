package com.garmenia.jinmuzhi.bean;

/** One conversation of the chat list: its last message (the peer's uid, text, time) and the unread count. */
public class SimpleMessage extends ChatMessage {

	private int notReadNumble;

	public int getNotReadNumble() {
		return notReadNumble;
	}

	public void setNotReadNumble(int notReadNumble) {
		this.notReadNumble = notReadNumble;
	}
}
