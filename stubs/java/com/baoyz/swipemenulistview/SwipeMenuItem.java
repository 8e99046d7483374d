// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, the early release whose item-click
// callback is void; no registry serves that one): one button of a swipe menu (background, width
// in pixels, and a title and/or an icon) and the view that shows it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private int width;
    private String title;
    private int titleSize = 15;
    private int titleColor = Color.WHITE;
    private int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    int getWidth() {
        return width;
    }

    /** The button: its background, with the icon above the title, centred. */
    View makeView() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundDrawable(background);
        if (icon != 0) {
            ImageView image = new ImageView(context);
            image.setImageResource(icon);
            view.addView(image);
        }
        if (title != null) {
            TextView text = new TextView(context);
            text.setText(title);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
            text.setTextColor(titleColor);
            text.setGravity(Gravity.CENTER);
            view.addView(text);
        }
        return view;
    }
}
