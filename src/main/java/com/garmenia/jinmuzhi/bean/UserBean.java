package com.garmenia.jinmuzhi.bean;

/**
 * A person the worker knows: the worker's own short card (shortvcard.action), a friend
 * (friendlist.action) or a contact saved from a notification. uid and userId both hold the user's
 * id (callers fill one or the other); jid is uid + "@ai"; isfriend is "1" for a friend.
 */
public class UserBean {

	private String uid;
	private String userId;
	private String jid;
	private String name;
	private String avatar;
	private String smallAvatar;
	private String isfriend;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.smallAvatar = smallAvatar;
	}

	public String getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(String isfriend) {
		this.isfriend = isfriend;
	}
}
