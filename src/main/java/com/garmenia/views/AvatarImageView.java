package com.garmenia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ImageView that shows a user's avatar in the plaza lists; the rounding is done by the
 * image loader's displayer (ImageLoadUtil.displayRoundImg).
 */
public class AvatarImageView extends ImageView {

	public AvatarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
