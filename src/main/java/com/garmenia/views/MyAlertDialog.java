/*
 * Builds the dialog's layout in code. builder() creates a white vertical panel holding a hidden
 * title, a content frame and two hidden buttons, and the setters fill those parts and show them.
 * builder() must run before any setter or show(), since they all use the views and the dialog it
 * creates.
 */
package com.garmenia.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog built by chaining: new MyAlertDialog(ctx).builder().setTitle(..).setView(..)
 * .setNegativeButton(..).setPositiveButton(..) then show(). Each button runs its handler, then
 * closes the dialog. A button shows only once it is set.
 */
public class MyAlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView title;
	private FrameLayout content;
	private Button negative;
	private Button positive;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		float density = context.getResources().getDisplayMetrics().density;
		// Twelve dp of padding; at density 2.0 that is 24 px.
		int pad = (int) (12 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setPadding(pad, pad, pad, pad);
		// The title stays hidden until setTitle, so a dialog without a title shows no empty band.
		title.setVisibility(View.GONE);
		root.addView(title);
		content = new FrameLayout(context);
		root.addView(content);
		LinearLayout buttons = new LinearLayout(context);
		negative = new Button(context);
		positive = new Button(context);
		for (Button b : new Button[] { negative, positive }) {
			b.setVisibility(View.GONE);
			// Width 0 with weight 1 makes the visible buttons split the row evenly; GONE views
			// take no space, so a single button fills the row.
			buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(buttons);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The panel is 85% of the screen width; on a 1080 px wide screen that is 918 px.
		dialog.setContentView(root, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setTitle(String text) {
		title.setText(text);
		title.setVisibility(View.VISIBLE);
		return this;
	}

	public MyAlertDialog setView(View view) {
		// Clears the frame first, so calling setView twice shows only the last view.
		content.removeAllViews();
		content.addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		setButton(negative, text, listener);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		setButton(positive, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then just closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				// Dismissal comes after the handler, so the handler runs while the dialog is still
				// showing.
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
