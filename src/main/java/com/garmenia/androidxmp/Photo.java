/*
 * Serializable record of one picture: its ordering id, the file ids of its thumbnail and full
 * image, the phone file paths of each, and a new-picture flag; every string starts empty.
 */
package com.garmenia.androidxmp;

import java.io.Serializable;

public class Photo implements Serializable {
	
	private static final long serialVersionUID = -721508621238499817L;

	private String id = "";// 照片的id（需要跟据这个来排列顺序）

	private String small_pic = "";// 缩略图片的id

	private String large_pic = "";// 图片的id

	private String ThumbnailPath = "";// 缩略图片保存在手机的的文件路径

	private String PicPath = "";// 图片保存在手机的的文件路径
	
	private boolean isNewPic = false;  // 是否处理过图片 处理过后为false


	public Photo() {
	}

	public Photo(String id, String small_pic, String large_pic) {
		this.id = id;
		this.small_pic = small_pic;
		this.large_pic = large_pic;

	}

	/**
	 * The order accessors read and write the id field, so setting the order replaces the id given
	 * to the constructor.
	 */
	public void setOrder(String id) {
		this.id = id;
	}

	public String getOrder() {
		return id;
	}

	/**
	 * The thumbnail file id maps to small_pic and the picture file id to large_pic; null is stored
	 * as given.
	 */
	public void setThumbnailFileid(String fileid) {
		this.small_pic = fileid;
	}

	public String getThumbnailFileid() {
		return small_pic;
	}

	public void setPicFileid(String id) {
		this.large_pic = id;
	}

	public String getPicFileid() {
		return large_pic;
	}

	public void setThumbnailPath(String path) {
		this.ThumbnailPath = path;
	}

	public String getThumbnailPath() {
		return ThumbnailPath;
	}

	public void setPicPath(String path) {
		this.PicPath = path;
	}

	public String getPicPath() {
		return PicPath;
	}

	public void setNewPic(boolean isNewPic) {
		this.isNewPic = isNewPic;
	}

	public boolean isNewPic() {
		return isNewPic;
	}
	
}
