package com.garmenia.jinmuzhi.bean;

/** One stored chat message: the peer's uid, the text and when it arrived (ms since 1970). */
public class ChatMessage {

	private String uid;
	private String content;
	private long time;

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
}
