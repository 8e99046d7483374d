package com.garmenia.fundation.synimage.cache;

import android.content.Context;
import android.widget.ImageView;

/**
 * A screen's image loader, handing on to Universal Image Loader (set up by the application). It
 * is built as a field of an Activity, before the Activity has a context, so the constructor does
 * not touch it.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}

	/** Shows the image at url in the view; the flag (false at the only call) is not used. */
	public void DisplayImage(String url, ImageView imageView, boolean flag) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** Frees the images held in memory. */
	public void clearCache() {
		com.nostra13.universalimageloader.core.ImageLoader uil =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (uil.isInited()) {
			uil.clearMemoryCache();
		}
	}
}
