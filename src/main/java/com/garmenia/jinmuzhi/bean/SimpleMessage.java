package com.garmenia.jinmuzhi.bean;

/** One conversation of the chat list: the peer's uid, its last message and time, unread count. */
public class SimpleMessage {

	private String uid;
	private String content;
	private long time;
	private int notReadNumble;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getNotReadNumble() {
		return notReadNumble;
	}

	public void setNotReadNumble(int notReadNumble) {
		this.notReadNumble = notReadNumble;
	}
}
