package com.garmenia.jinmuzhi.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garmenia.jinmuzhibaomu.R;

/** The app's dialogs (not yet shown): a progress box, a centred view, a menu at the bottom. */
public class DialogUtil {

	/** A spinner with the message; cancelable: whether Back closes it. */
	public static Dialog getCenterProgressDialog(Context context, String msg, boolean cancelable) {
		Dialog dialog = new Dialog(context, R.style.FoundDialog);
		dialog.setContentView(R.layout.dialog_center_progress);
		((TextView) dialog.findViewById(R.id.dialog_center_progress_msg)).setText(msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static Dialog getCenterProgressDialog(Context context, int msgRes, boolean cancelable) {
		return getCenterProgressDialog(context, context.getString(msgRes), cancelable);
	}

	/** The view in the middle of the screen. */
	public static Dialog getCenterDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.FoundDialog);
		dialog.setContentView(view);
		return dialog;
	}

	/** The view across the bottom of the screen. */
	public static Dialog getMenuDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.FoundDialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
