package com.garmenia.jinmuzhi.ui.search.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/** Bitmaps by key, up to an eighth of the heap. */
public class BitmapLRUCache extends LruCache<String, Bitmap> {

	public BitmapLRUCache() {
		super((int) (Runtime.getRuntime().maxMemory() / 8));
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
