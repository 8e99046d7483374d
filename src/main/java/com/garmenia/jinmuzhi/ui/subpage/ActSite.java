/*
 * Collects an address of up to maxLength characters and returns it to the caller. Every edit sends
 * message 1 to handler, which shows how many characters remain. The right header button either
 * returns the text under "site" with RESULT_FIRST_USER or, when it is too long, sends message 2 to
 * show a warning. The soft keyboard is forced open when the screen starts.
 */
package com.garmenia.jinmuzhi.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

public class ActSite extends Activity {
	private EditText textSite;
	private TextView textlength;
	/**
	 * Limit used by both the counter and the confirm check; the warning toast states the number in
	 * its own text, so it does not follow this field.
	 */
	private static int maxLength=100;
	private TitleBarView mHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_site);
		setupView();
		showKeyboard();
	}

	private void setupView() {
		textSite = (EditText) findViewById(R.id.site_edit_site);
		textlength = (TextView) findViewById(R.id.site_text_length);
		// The counter starts at the full limit because the field is empty at creation.
		textlength.setText(maxLength+"");
		textSite.addTextChangedListener(lengthWatcher);
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getRightBtn().setText("确定");

		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text longer than maxLength is not returned, and message 2 shows a warning
				// instead.
				if(textSite.getText().length()<=maxLength){
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("site", textSite.getText().toString());
				intent.putExtras(bundle);
				ActSite.this.setResult(RESULT_FIRST_USER, intent);
				ActSite.this.finish();
				}else{
					handler.sendEmptyMessage(2);
				}
			}

		});
		mHeader.getCenterTitle().setText("活动地址");
		mHeader.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActSite.this.finish();
			}
		});
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(textSite,InputMethodManager.SHOW_FORCED);
		// toggleSoftInput follows showSoftInput, both with SHOW_FORCED.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				// Remaining count is the limit minus the current length: 30 characters show "70",
				// and 105 show "-5", since this screen does not cap input length.
				int num=maxLength-textSite.getText().length();
				textlength.setText(num+"");
			}else if(msg.what==2){
				Toast.makeText(ActSite.this, "请您输入的地址在100以内谢谢！", Toast.LENGTH_SHORT).show();
			}
			
		};
	};
	
	TextWatcher lengthWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {// 编辑后
			// The counter is updated through handler rather than set here, so the change is
			// applied as a message on the main looper after the edit has finished.
			handler.sendEmptyMessage(1);
		}
	};

}
