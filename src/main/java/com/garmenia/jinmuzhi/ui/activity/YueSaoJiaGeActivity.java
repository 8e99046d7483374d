/*
 * Lets the user view and submit a single service price. On creation the screen wires the title bar
 * and confirm button, then calls getprice to fill the price field from the server. The confirm
 * handler checks the field text and passes it to setYueSaoJiaGe, which posts it and closes the
 * screen when the server answers result "1". Both requests send uid from the application's
 * preference map plus the device, time and sign values from NetTools.getmap.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YueSaoJiaGeActivity extends Activity{
	
	/**
	 * One toast reused by showToast, so a new message replaces the text of the one on screen
	 * instead of queuing another.
	 */
	private Toast mToast;
	private PreferenceUtils preferences;
	EditText et_jiage;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuesao_fuwu_jiage);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		et_jiage = (EditText)findViewById(R.id.et_jiage);
		et_jiage.setFocusable(true);
		
			TitleBarView header = (TitleBarView) findViewById(R.id.header);
			header.getCenterTitle().setText("设置服务价格");
			header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Button queding = (Button)findViewById(R.id.queding);
			queding.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The empty check runs on the untrimmed text, while the length check and parse
					// below use trimmed text.
					if(et_jiage.getText().toString().equals("")){
						showToast("请输入价格");
					}else if(et_jiage.getText().toString().trim().length()<10){
						// Allowing at most nine characters keeps any digit string inside int
						// range, so parseInt cannot overflow here; "0" or "000" is rejected as
						// zero.
						if(Integer.parseInt(et_jiage.getText().toString().trim()) ==0){
							showToast("价格不能是0");
						}else{
							// The trimmed text is sent, not the parsed number, so "0500" reaches
							// the server as "0500".
							setYueSaoJiaGe(et_jiage.getText().toString().trim());
						}
					}else{
						showToast("价格必须小于10位数！");
					}
					
				}
			});
			// Runs after the listeners are set and fills the field asynchronously, so a late reply
			// can overwrite text the user has already typed.
			getprice();
	};
	
	
	private void setYueSaoJiaGe(String price) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("profession",MyApplication.getInstance_2().getPerferceMap().get("profession"));
		// This screen always submits its price for a count of 1.
		requestParams.put("times", "1");
		requestParams.put("price", price);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "setprice.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response》》》》》》", response.toString());
				try {
					// Only result "1" closes the screen; any other value shows a failure toast and
					// keeps the typed price. A missing result key throws JSONException, which is
					// only printed.
					if(response.getString("result").equals("1")){
						finish();
					}else{
						showToast("提交失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Failures only reach the base handler, so the user sees no message and the screen
			// stays open.
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}
		});
	}
	
	
	
	
	/**
	 * The toast is posted through a Handler bound to the calling thread's looper and built with
	 * the application context rather than this activity.
	 */
	protected void showToast(final String content) {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}
	private void getprice() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "getprice.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if(response.getString("result").equals("1")){
						// Only the first list entry is shown; for a list of prices "300" then
						// "500" the field gets "300", and an empty list clears it. A result other
						// than "1" leaves the field untouched.
						JSONArray list = response.getJSONObject("data").getJSONArray("list");
						int count = list.length();
						if(count > 0 ){
							JSONObject price = (JSONObject)list.get(0);
							et_jiage.setText(price.getString("price"));
						}else{
							et_jiage.setText("");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
}
