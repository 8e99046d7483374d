// Stand-in for the com.and.base library (an in-house Android base library; no registry serves it):
// the base of the app's activities that host support-v4 fragments. Subclasses build their title
// bar and views in initTitleView()/initView(), which they call themselves after setContentView;
// the activity is a click listener that hands every click to click(View).
package com.and.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

    protected abstract void initTitleView();

    protected abstract void initView();

    protected abstract void click(View view);

    @Override
    public void onClick(View view) {
        click(view);
    }
}
