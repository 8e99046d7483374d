/*
 * Holds the card as 21 independent strings with getters and setters and no logic; a field never
 * set reads back as null, not as an empty string.
 */
package com.garmenia.jinmuzhi.bean;

/** The worker's card: the data of searchvcard.action (keys as written by setvcard.action). */
public class BaoMuUser {

	private String name;
	private String sex;
	/**
	 * birthday is kept as text; no date parsing happens here, so its format is whatever was
	 * stored.
	 */
	private String birthday;
	private String education;
	/**
	 * mapaddress and address are separate fields; setting one leaves the other unchanged.
	 */
	private String mapaddress;
	private String address;
	private String census;
	/**
	 * The large and small avatars are set independently; nothing derives one from the other.
	 */
	private String largeavatar;
	private String smallavatar;
	/**
	 * video and videopicture are likewise independent of each other.
	 */
	private String video;
	private String videopicture;
	private String profession;
	private String level;
	private String goodat;
	private String servingarea;
	/**
	 * Each of the six fields ending in "url" holds a plain string; none is checked to be a URL.
	 */
	private String idcardurl;
	private String postsurl;
	private String healthurl;
	private String crimeurl;
	private String familyurl;
	private String trainurl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getMapaddress() {
		return mapaddress;
	}

	public void setMapaddress(String mapaddress) {
		this.mapaddress = mapaddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCensus() {
		return census;
	}

	public void setCensus(String census) {
		this.census = census;
	}

	public String getLargeavatar() {
		return largeavatar;
	}

	public void setLargeavatar(String largeavatar) {
		this.largeavatar = largeavatar;
	}

	public String getSmallavatar() {
		return smallavatar;
	}

	public void setSmallavatar(String smallavatar) {
		this.smallavatar = smallavatar;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideopicture() {
		return videopicture;
	}

	public void setVideopicture(String videopicture) {
		this.videopicture = videopicture;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getGoodat() {
		return goodat;
	}

	public void setGoodat(String goodat) {
		this.goodat = goodat;
	}

	public String getServingarea() {
		return servingarea;
	}

	public void setServingarea(String servingarea) {
		this.servingarea = servingarea;
	}

	public String getIdcardurl() {
		return idcardurl;
	}

	public void setIdcardurl(String idcardurl) {
		this.idcardurl = idcardurl;
	}

	public String getPostsurl() {
		return postsurl;
	}

	public void setPostsurl(String postsurl) {
		this.postsurl = postsurl;
	}

	public String getHealthurl() {
		return healthurl;
	}

	public void setHealthurl(String healthurl) {
		this.healthurl = healthurl;
	}

	public String getCrimeurl() {
		return crimeurl;
	}

	public void setCrimeurl(String crimeurl) {
		this.crimeurl = crimeurl;
	}

	public String getFamilyurl() {
		return familyurl;
	}

	public void setFamilyurl(String familyurl) {
		this.familyurl = familyurl;
	}

	public String getTrainurl() {
		return trainurl;
	}

	public void setTrainurl(String trainurl) {
		this.trainurl = trainurl;
	}
}
