package com.garmenia.jinmuzhi.bean.plaza;

/** A comment: who wrote it and what. */
public class Comment {

	private String name;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
