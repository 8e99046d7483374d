/*
 * Asks only for a price and posts it to setprice.action with the count fixed at "1", along with
 * uid and profession from the application's preference map. On result "1" it stores login_price as
 * "true" in LoginPref, opens FKSeleDateActivity and finishes. Feedback goes through showToast's
 * single reused Toast. Leaving by the back key takes two presses within two seconds.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginYueSaoJiaGeActivity extends Activity{
	EditText et_jiage;
	private Toast mToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_yuesao_fuwu_jiage);
		
		// 初始化
		et_jiage=(EditText) findViewById(R.id.et_jiage);
		et_jiage.setFocusable(true);
		PreferenceUtils.getInstance(this, "LoginPref");
		
		Button queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input is checked first. A value of fewer than 10 characters goes on to
				// parsing, since a 9-digit value such as 999999999 fits in an int. Ten or more
				// characters shows the length warning.
				if(et_jiage.getText().toString().trim().equals(""))
				{
					showToast("请输入价格");
				}else if(et_jiage.getText().toString().trim().length() < 10)
				{
					// "0" and "00" both parse to 0 and are refused before any request is sent.
					if(Integer.parseInt(et_jiage.getText().toString().trim()) == 0)
					{
						showToast("价格不能是0");
					}else
					{	
						setYueSaoJiaGe(et_jiage.getText().toString().trim());
					}
				}else
				{
					showToast("价格必须小于10位数！");
				}
			}
		});
		
	}
	
	//月嫂登陆填写价格
	private void setYueSaoJiaGe(String price){
		
		// 创建请求参数对象
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		
		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("profession",MyApplication.getInstance_2().getPerferceMap().get("profession"));
		// The count is not asked for on this screen and is always sent as "1".
		requestParams.put("times","1");
		requestParams.put("price",price);

		requestParams.put("device",  map_all.get("device"));
		requestParams.put("time",  map_all.get("time"));
		requestParams.put("sign",  map_all.get("sign"));
		
		HttpRestClient.postHttpHuaShangha(this, "setprice.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						Log.e("response》》》》》》", response.toString());
						try {
							// Any result other than "1", a missing result key or a network failure
							// shows the same failure toast. The activity is not finished on those
							// paths, so the user can press confirm again.
							if(response.getString("result").equals("1")){
								showToast("提交成功！");
								PreferenceUtils.getInstance(LoginYueSaoJiaGeActivity.this, "LoginPref").put("login_price", "true");
								Intent in = new Intent(LoginYueSaoJiaGeActivity.this,FKSeleDateActivity.class);
								startActivity(in);
								LoginYueSaoJiaGeActivity.this.finish();
							}else
							{
								showToast("提交失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast("提交失败！");
						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						showToast("提交失败！");
					}
				});
	}
	
	
	/**
	 * Posts to a Handler on the calling thread's Looper. The one mToast is built from the
	 * application context on first use and later only gets new text, so messages replace each
	 * other.
	 */
	protected void showToast(final String content) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(mToast == null){
					mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
				}else{
					mToast.setText(content);
				}
				
				mToast.show();
			}
		});
	}

	/**
	 * Last back press time in milliseconds. Starting at 0 means the first press is always more
	 * than 2000 ms later, so it shows the hint.
	 */
	private long lastbacktime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press within 2000 ms of the recorded press finishes the activity. Otherwise the
		// time is recorded and the hint is shown. Returning true keeps the default back action
		// from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (System.currentTimeMillis() - lastbacktime > 2000) {
				lastbacktime = System.currentTimeMillis();

				Toast.makeText(LoginYueSaoJiaGeActivity.this, "再按一次退出程序",
						Toast.LENGTH_LONG).show();
				

			} else {
				System.out.println("tuichu>>>>>>>>>>>>>>>>>>>>>");
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
