/*
 * Composite title bar that inflates view_titilebar into itself and exposes its left button, centre
 * title and right button through setters. The setBtnLeft and setBtnRight variants differ in how
 * they show an icon: some clear the background and draw a scaled compound icon beside the text,
 * others use the icon as the background. In the layout editor nothing is inflated, so every field
 * stays null there.
 */
package com.garmenia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.and.base.util.DensityUtil;
import com.garmenia.jinmuzhibaomu.R;

/**
 * 当title不是通用的情况下，可以使用此方法 如果是通用的话，可以不使用此方法
 */
public class TitleBarView extends LinearLayout {

	Button LeftBtn;
	Button RightBtn;
	TextView CenterTitle;
	private Context mContext;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TitleBarView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		if (!isInEditMode()) {
			mContext = context;
			LayoutInflater.from(mContext).inflate(R.layout.view_titilebar, this);

			LeftBtn = (Button) findViewById(R.id.btn_left);
			RightBtn = (Button) findViewById(R.id.btn_right);
			CenterTitle = (TextView) findViewById(R.id.tv_center);

		}
	}

	/**
	 * 显示左侧按钮，标题，或者右侧按钮，可以选择
	 * 
	 * @param LeftVisibility
	 *            左侧按钮
	 * @param centerTextVisibility
	 *            标题
	 * @param rightVisibility
	 *            右侧按钮
	 */
	public void setCommonTitle(int LeftVisibility, int centerTextVisibility, int rightVisibility) {
		// The arguments are View visibility constants (VISIBLE, INVISIBLE or GONE), each applied
		// to its matching view.
		LeftBtn.setVisibility(LeftVisibility);
		RightBtn.setVisibility(rightVisibility);
		CenterTitle.setVisibility(centerTextVisibility);

	}

	/**
	 * 返回按钮背景和字样
	 * 
	 * @param icon
	 *            图标
	 * @param txtRes
	 *            字样
	 */
	public void setBtnLeft(int icon, int txtRes) {
		LeftBtn.setBackgroundDrawable(null);
		Drawable img = mContext.getResources().getDrawable(icon);
		// The icon is scaled to 20 dp tall with its aspect ratio kept, e.g. a 40x60 icon at a 40
		// px height gives width 40*40/60 = 26 px after integer truncation.
		int height = DensityUtil.dipToPixels(mContext, 20); // 在这里设置你要改变的大小dp转px
		int width = (img.getIntrinsicWidth() * height) / img.getIntrinsicHeight();
		// setCompoundDrawables draws with the bounds already set on the drawable, so without
		// setBounds the icon would have no size.
		img.setBounds(0, 0, width, height);
		LeftBtn.setText(txtRes);
		LeftBtn.setCompoundDrawables(img, null, null, null);
	}

	/**
	 * 返回按钮背景和字样
	 * 
	 * @param icon
	 *            图标
	 * @param txt
	 *            字样
	 */
	public void setBtnLeft(int icon, String txt) {
		// Same background clearing and 20 dp icon scaling as the resource-text overload; only
		// where the text comes from differs.
		LeftBtn.setBackgroundDrawable(null);
		Drawable img = mContext.getResources().getDrawable(icon);
		int height = DensityUtil.dipToPixels(mContext, 20); // 在这里设置你要改变的大小dp转px
		int width = (img.getIntrinsicWidth() * height) / img.getIntrinsicHeight();
		img.setBounds(0, 0, width, height);
		LeftBtn.setText(txt);
		LeftBtn.setCompoundDrawables(img, null, null, null);
	}

	/**
	 * 返回按钮背景
	 * 
	 * @param icon
	 *            图标
	 */
	public void setBtnLeft(int icon) {
		// Uses the icon as the background and leaves the text and compound drawables as they were.
		LeftBtn.setBackgroundResource(icon);
	}

	/**
	 * 只显示返回，不显示图标
	 * 
	 */
	public void setBtnLeftText(int res) {
		LeftBtn.setText(res);
		LeftBtn.setBackgroundDrawable(null);
	}

	/**
	 * 只显示返回，不显示图标
	 * 
	 */
	public void setBtnLeftText(String text) {
		LeftBtn.setText(text);
		LeftBtn.setBackgroundDrawable(null);
	}

	/**
	 * 右侧按钮显示
	 * 
	 * @param icon
	 *            图标
	 * @param txtRes
	 *            文字
	 */
	public void setBtnRight(int icon, int txtRes) {
		// Unlike setBtnRight(int), this keeps the button's size from the layout.
		RightBtn.setBackgroundResource(icon);
		RightBtn.setText(txtRes);
		
		
	}
	
	/**
	 * 右侧按钮显示
	 * 
	 * @param icon
	 *            图标
	 */
	public void setBtnRight(int icon) {
		// Forces a 25 dp square so the icon background is not stretched to the button's layout
		// size; it relies on the button already having layout params from inflation.
		int size=DensityUtil.dipToPixels(mContext, 25);
		ViewGroup.LayoutParams layoutParams= RightBtn.getLayoutParams();
		layoutParams.height=size;
		layoutParams.width=size;
		RightBtn.setLayoutParams(layoutParams);
		RightBtn.setBackgroundResource(icon);
	}

	/**
	 * 右侧按钮显示
	 * 
	 * @param txtRes
	 *            文字
	 */
	public void setBtnRightText(int txtRes) {
		RightBtn.setText(txtRes);
		RightBtn.setBackgroundDrawable(null);
	}

	/**
	 * 右侧按钮显示
	 * 
	 * @param txt
	 *            文字
	 */
	public void setBtnRightText(String txt) {
		RightBtn.setText(txt);
		RightBtn.setBackgroundDrawable(null);
	}

	/**
	 * 显示标题
	 */
	public void setTitleText(int txtRes) {
		CenterTitle.setText(txtRes);
	}

	/**
	 * 显示标题
	 */
	public void setTitleText(String title) {
		CenterTitle.setText(title);
	}

	/**
	 * listener为点击事件
	 */
	public void setBtnLeftOnclickListener(View.OnClickListener listener) {
		LeftBtn.setOnClickListener(listener);
	}

	/**
	 * listener为点击事件
	 */
	public void setBtnRightOnclickListener(View.OnClickListener listener) {
		RightBtn.setOnClickListener(listener);
	}

	public Button getLeftBtn() {
		return LeftBtn;
	}

	/**
	 * Only swaps the reference the other methods act on; the new button is not added to this
	 * layout.
	 */
	public void setLeftBtn(Button leftBtn) {
		LeftBtn = leftBtn;
	}

	public Button getRightBtn() {
		return RightBtn;
	}

	public void setRightBtn(Button rightBtn) {
		RightBtn = rightBtn;
	}

	public TextView getCenterTitle() {
		return CenterTitle;
	}

	public void setCenterTitle(TextView centerTitle) {
		CenterTitle = centerTitle;
	}

	public void hideRightBtn() {
		// GONE also frees the button's space in the bar, unlike INVISIBLE.
		RightBtn.setVisibility(GONE);
	}

}
