/*
 * Wraps one video URL string in a bean that can go through Java serialization.
 */
package com.garmenia.jinmuzhi.bean.plaza;

import java.io.Serializable;

/** A video to play, by URL. */
public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	private String video;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
