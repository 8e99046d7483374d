package com.garmenia.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmenia.jinmuzhibaomu.R;

/**
 * A custom dialog that use for the progress dialog
 * 
 */
public class ProgressDialog extends Dialog {

	/**
	 * set the progress title
	 */
	private TextView mTvTitle;
	/**
	 * set the progress
	 */
	private ProgressBar mProgress;
	/** The context of the dialog*/
	private Context context;
	/**
	 * Holds a countdown timer that dismisses this dialog when it finishes.
	 */
	private MyCount mycount;
	/** A title set before the dialog is first shown, put on it in onCreate. */
	private CharSequence title;

	public ProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progressdialog);
		mTvTitle = (TextView) findViewById(R.id.dlg_title);
		mProgress = (ProgressBar) findViewById(R.id.dlg_progress);
		if (title != null) {
			mTvTitle.setText(title);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		if (mTvTitle != null) {
			mTvTitle.setText(title);
		}
	}

	/**
	 * Dismisses the given dialog when the countdown ends. Ticks are ignored.
	 */
	class MyCount extends CountDownTimer {
		private ProgressDialog view;

		public MyCount(long millisInFuture, long countDownInterval,
				ProgressDialog view) {
			super(millisInFuture, countDownInterval);
			this.view = view;
		}

		@Override
		public void onFinish() {

			view.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

}
