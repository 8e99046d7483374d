/*
 * Fills three text fields from picker activities started for a result, then posts all five fields
 * with the login's uid and token and the device, time and sign values from NetTools. Each picker
 * click starts its activity with its own request code, and onActivityResult routes the answer back
 * by that code. The typed title and content are trimmed. The picked texts are sent as shown, so a
 * field never picked sends whatever text the layout gave it.
 */
package com.garmenia.jinmuzhi.ui.plaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.subpage.ActDate;
import com.garmenia.jinmuzhi.ui.subpage.ActLiveMoveGenre;
import com.garmenia.jinmuzhi.ui.subpage.ActSite;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a new activity (sendactivity.action): title, start time (ActDate), address (ActSite),
 * genre (ActLiveMoveGenre) and description. The pickers answer RESULT_FIRST_USER. Once the server
 * has stored it, the screen returns RESULT_OK with an Intent, which makes the plaza reload.
 */
public class PlazaSendActivity extends Activity implements View.OnClickListener {

	/**
	 * These codes let onActivityResult tell which picker answered, so they must stay distinct.
	 */
	private static final int REQUEST_DATE = 1, REQUEST_SITE = 2, REQUEST_GENRE = 3;

	private EditText titleEdit, contentEdit;
	private TextView timeText, siteText, genreText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_send);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		titleBar.setTitleText(R.string.plaza_send);
		titleBar.setBtnRightText(R.string.plaza_send_ok);
		titleBar.setBtnLeftOnclickListener(this);
		titleBar.setBtnRightOnclickListener(this);
		titleEdit = (EditText) findViewById(R.id.plaza_send_title);
		contentEdit = (EditText) findViewById(R.id.plaza_send_content);
		timeText = (TextView) findViewById(R.id.plaza_send_time);
		siteText = (TextView) findViewById(R.id.plaza_send_site);
		genreText = (TextView) findViewById(R.id.plaza_send_genre);
		timeText.setOnClickListener(this);
		siteText.setOnClickListener(this);
		genreText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The title bar's left and right buttons arrive here as btn_left and btn_right; the other
		// three ids are the picker rows.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			send();
			break;
		case R.id.plaza_send_time:
			startActivityForResult(new Intent(this, ActDate.class), REQUEST_DATE);
			break;
		case R.id.plaza_send_site:
			startActivityForResult(new Intent(this, ActSite.class), REQUEST_SITE);
			break;
		case R.id.plaza_send_genre:
			startActivityForResult(new Intent(this, ActLiveMoveGenre.class), REQUEST_GENRE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pickers answer RESULT_FIRST_USER, so RESULT_OK, a cancel or a missing Intent leaves
		// every field unchanged.
		if (resultCode != RESULT_FIRST_USER || data == null) {
			return;
		}
		if (requestCode == REQUEST_DATE) {
			// ActDate sends each part as a string, and all parts but the year are parsed so they
			// can be padded to two digits. For example, Year "2015", Month "6", DayOfMonth "3",
			// Hour "9" and Minute "5" give "2015-06-03 09:05".
			timeText.setText(String.format("%s-%02d-%02d %02d:%02d", data.getStringExtra("Year"),
					Integer.parseInt(data.getStringExtra("Month")), Integer.parseInt(data.getStringExtra("DayOfMonth")),
					Integer.parseInt(data.getStringExtra("Hour")), Integer.parseInt(data.getStringExtra("Minute"))));
		} else if (requestCode == REQUEST_SITE) {
			siteText.setText(data.getStringExtra("site"));
		} else if (requestCode == REQUEST_GENRE) {
			genreText.setText(data.getStringExtra("Genre"));
		}
	}

	/** The server checks the fields and answers what is missing; its message is shown. */
	private void send() {
		PreferenceUtils preferences = PreferenceUtils.getInstance(this, "LoginPref");
		Map<String, String> map = NetTools.getmap(this);
		RequestParams params = new RequestParams();
		params.put("uid", preferences.getString("uid", ""));
		params.put("token", preferences.getString("token", ""));
		params.put("device", map.get("device"));
		params.put("time", map.get("time"));
		params.put("sign", map.get("sign"));
		params.put("title", titleEdit.getText().toString().trim());
		params.put("starttime", timeText.getText().toString());
		params.put("address", siteText.getText().toString());
		params.put("genre", genreText.getText().toString());
		params.put("content", contentEdit.getText().toString().trim());
		HttpRestClient.postHttpHuaShangha(this, "sendactivity.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				// Only result "1" counts as stored. Any other answer shows error.msg, or 发布失败 when
				// there is no error object, and keeps the screen open with its input so the user
				// can resend.
				if ("1".equals(response.optString("result"))) {
					setResult(RESULT_OK, new Intent());
					finish();
				} else {
					JSONObject error = response.optJSONObject("error");
					ToastUtil.toasts(PlazaSendActivity.this, error != null ? error.optString("msg") : "发布失败");
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				// A request failure shows the same fixed text, and the form keeps what was typed
				// and picked.
				ToastUtil.toasts(PlazaSendActivity.this, "发布失败");
			}
		});
	}
}
