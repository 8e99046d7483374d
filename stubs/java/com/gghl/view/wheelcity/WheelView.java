// Stand-in for the gghl wheelcity widget (com.gghl.view.wheelcity.WheelView, a copy of the kankan
// wheel used for address picking; no registry serves it). It is the kankan WheelView stand-in
// (showing kankan adapters, scrolling, reporting changes) with listeners of this package's type.
package com.gghl.view.wheelcity;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends kankan.wheel.widget.WheelView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        super.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {
            @Override
            public void onChanged(kankan.wheel.widget.WheelView wheel, int oldValue, int newValue) {
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }
}
