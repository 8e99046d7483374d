/*
 * Holds one joiner of an activity as six strings, each set and read through a plain getter and
 * setter with no checks or conversion.
 */
package com.garmenia.jinmuzhi.bean.plaza;

/** A joiner of an activity (activityjoiners.action). */
public class Person {

	private String uid;
	private String name;
	private String avatar;
	/**
	 * sex and age are kept as the text given, not parsed or limited to any range, so callers must
	 * read them as strings.
	 */
	private String sex;
	private String age;
	private String signature;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
