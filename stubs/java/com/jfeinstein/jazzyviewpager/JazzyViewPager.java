// Stand-in for JazzyViewPager (com.jfeinstein.jazzyviewpager; no registry serves it): a support-v4
// ViewPager whose swiping can be switched off with setPagingEnabled(false), after which only
// setCurrentItem turns the pages. It pages with ViewPager's standard slide (no Jazzy effects: the
// app sets none).
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class JazzyViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
