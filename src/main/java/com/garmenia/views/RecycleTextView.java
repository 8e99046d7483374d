/*
 * Cycles a list of comments through one line of text, sliding each in from the right and out to
 * the left. setShowText starts the loop: appear slides text in, its end posts hide 2500 ms later,
 * and hide's end posts appear 500 ms later, so each comment stays about 2.5 s between two slides.
 * A single comment is shown still, with no animation. Both animations are built once and reused,
 * and count carries over when a new list is set.
 */
package com.garmenia.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.garmenia.jinmuzhi.bean.plaza.Comment;
import com.garmenia.jinmuzhi.views.emojicon.EmojiconTextView;
import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;

public class RecycleTextView extends LinearLayout {

    private EmojiconTextView text;
    /**
     * Width in px that the text slides across; the default 200 applies until the first layout.
     */
    private int textWidth = 200;
    private int mDuration;
    private ArrayList<Comment> comments;

    /**
     * Index of the comment on screen; it is advanced before each slide-in, so the first animated
     * comment is index 1, e.g. with three comments the order is 1, 2, 0, 1, and so on.
     */
    private int count = 0;

    public RecycleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RecycleText);
        // Reads recycleDuration, defaulting to 750 ms. This is the time for one
        // full text-width slide.
        mDuration = a.getInteger(R.styleable.RecycleText_recycleDuration, 750);
        init();
        a.recycle();
    }

    private void init() {

        if (!isInEditMode()) {
			LayoutInflater.from(getContext()).inflate(R.layout.recycle_comment_view, this);
            text = (EmojiconTextView) findViewById(R.id.commentTv);

        }
    }

    public void setShowText(ArrayList<Comment> comments) {
        this.comments = comments;
		// Pending appear or hide from an earlier list is removed first, so an old loop queued on
		// mHandler does not keep running beside the new one.
		stopRecycle();
        if (comments != null && comments.size() > 0) {
			// The first appearance waits 1000 ms.
			mHandler.postDelayed(appear, 1000);
        } else {
            text.setText("");
        }

    }

    /**
     * Removes only runnables queued on mHandler; those queued by doAnimationOpen or
     * doAnimationClose through post() go to the view's own queue and are not touched here.
     */
    public void stopRecycle() {
		mHandler.removeCallbacks(appear);
		mHandler.removeCallbacks(hide);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isInEditMode()) {
            // Refreshed on every layout, but animations already built keep the width they were
            // created with.
            textWidth = text.getWidth();
        }
    }

    /**
     * Field initializers run before the constructor body, so mHandler, appear and hide all exist
     * before setShowText can be called. A message with arg1 1 triggers the slide-in and arg1 2 the
     * slide-out.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    doAnimationOpen();
                    break;

                case 2:
                    doAnimationClose();
                    break;
            }

        }

    };

    public void doAnimationOpen() {

        post(appear);

    }

    public void doAnimationClose() {

        post(hide);
    }

    TranslateAnimation showAnimation;

    Runnable appear = new Runnable() {

        @Override
        public void run() {

            if (comments != null && comments.size() > 0) {
                // With one comment there is nothing to cycle: index 0 is shown and no hide is
                // scheduled, so it stays until the list changes.
                if (comments.size() == 1) {
                    text.setText(comments.get(0).getName().trim() + ":" + comments.get(0).getContent().trim());
                    setVisibility(View.VISIBLE);
                } else {
                    startAnimation(showAnimation());
                }
            }
        }

        /**
         * 显示动画
         */
        private TranslateAnimation showAnimation() {
            if (showAnimation == null) {
                int fromXDelta = textWidth;
                int toXDelta = 0;
                int fromYDelta = 0;
                int toYDelta = 0;

                // The distance equals textWidth, so this reduces to mDuration, e.g. 750 * 200 /
                // 200 = 750 ms.
                int calculatedDuration = mDuration * Math.abs(toXDelta - fromXDelta) / textWidth;

                showAnimation = new TranslateAnimation(fromXDelta, toXDelta,
                        fromYDelta, toYDelta);

                showAnimation.setDuration(calculatedDuration);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                        if (comments != null && comments.size() > 0) {
                            // Wraps around the list and sets the new text at slide start, before
                            // it comes into view.
                            count = (count + 1) % comments.size();
                            text.setText(comments.get(count).getName().trim() + ":" + comments.get(count).getContent().trim());
                        }
                        setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Keeps the comment on screen for 2500 ms before sliding it out.
                        mHandler.postDelayed(hide, 2500);
                    }
                });
            }
            return showAnimation;
        }

    };

    Runnable hide = new Runnable() {

        @Override
        public void run() {
            startAnimation(hideAnimation());

        }
    };

    TranslateAnimation hideAnimation;

    /**
     * 隐藏动画
     */
    private TranslateAnimation hideAnimation() {
        if (hideAnimation == null) {

            int fromXDelta = 0;
            int toXDelta = -1 * textWidth;
            int fromYDelta = 0;
            int toYDelta = 0;
            int calculatedDuration = mDuration * Math.abs(toXDelta - fromXDelta) / textWidth;

            hideAnimation = new TranslateAnimation(fromXDelta, toXDelta,
                    fromYDelta, toYDelta);

            hideAnimation.setDuration(calculatedDuration);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The next comment slides in 500 ms later; INVISIBLE keeps the view's space,
                    // so the layout around it does not shift.
                    mHandler.postDelayed(appear, 500);
                    setVisibility(View.INVISIBLE);
                }
            });
        }
        return hideAnimation;
    }

}
