// Stand-in for the com.and.base library (an in-house Android base library; no registry serves it):
// the base of the app's plain activities. Subclasses build their title bar and views in
// initTitleView()/initView(), which they call themselves after setContentView; the activity is a
// click listener that hands every click to click(View). TAG is the subclass's simple name.
package com.and.base;

import android.app.Activity;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    protected abstract void initTitleView();

    protected abstract void initView();

    protected abstract void click(View view);

    @Override
    public void onClick(View view) {
        click(view);
    }
}
