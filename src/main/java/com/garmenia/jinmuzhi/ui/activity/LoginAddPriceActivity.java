/*
 * Collects a service price and a visit count, checks them on the device, then posts them with the
 * user's uid and profession to setprice.action. The confirm button's listener runs the checks and
 * calls addJiaGe. The JSON handler shows a toast, and on result "1" it records login_price as
 * "true" in the LoginPref preferences, then opens FKSettingTimeActivity and finishes this screen.
 * The back key must be pressed twice to leave.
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
import com.garmenia.jinmuzhi.ui.settime.FKSettingTimeActivity;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加服务价格
 * 
 */
public class LoginAddPriceActivity extends Activity{
	EditText et_jiage,et_times;
	private Toast mToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_add_fuwu_jiage);
		PreferenceUtils.getInstance(this, "LoginPref");
		// 初始化
		et_jiage=(EditText) findViewById(R.id.et_jiage);
		et_times=(EditText) findViewById(R.id.et_times);
		Button queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order: length, then emptiness, then zero. A trimmed value of
				// at most 9 digits always fits in an int (999,999,999 is below 2,147,483,647), so
				// the parseInt below cannot overflow.
				if(et_jiage.getText().toString().trim().length()>9)
				{
					showToast("价格必须小于10位数！");
				}else if(et_times.getText().toString().trim().length()>9)
				{
					showToast("次数必须小于10位数！");
				}else
				{
					if(!(et_jiage.getText().toString().trim().equals(""))  && !(et_times.getText().toString().trim().equals(""))  )
					{
						// "0" and "000" both parse to 0, so both are refused before any request is
						// sent.
						if(Integer.parseInt(et_jiage.getText().toString().trim()) == 0)
						{
							showToast("价格不能是0");
						}else
						{
							addJiaGe(et_jiage.getText().toString().trim(),et_times.getText().toString().trim());
						}
					}else
					{
						showToast("请输入价格和次数");
					}
				}
			}
		});

	}

	//登陆增加价格
	private void addJiaGe(String price,String times){
		
		// 创建请求参数对象
		RequestParams requestParams = new RequestParams();
		// NetTools.getmap supplies the device, time and sign values that are added after the form
		// fields.
		Map<String, String> map_all = NetTools.getmap(this);
		
		// uid and profession come from the application's preference map.
		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("profession",MyApplication.getInstance_2().getPerferceMap().get("profession"));
		requestParams.put("times",times);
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
							// Only a result of "1" counts as success. Any other value, a missing
							// key (JSONException) or a transport failure shows the same failure
							// toast, and no call to finish is made on those paths.
							if(response.getString("result").equals("1")){
								showToast("提交成功！");
								// Marks the price step as done under login_price before opening
								// the next screen. Finishing afterwards keeps back from returning
								// here.
								PreferenceUtils.getInstance(LoginAddPriceActivity.this, "LoginPref").put("login_price", "true");
								Intent in = new Intent(LoginAddPriceActivity.this,FKSettingTimeActivity.class);
								startActivity(in);
								LoginAddPriceActivity.this.finish();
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
	 * A new Handler bound to the calling thread's Looper runs the toast work. The single mToast is
	 * built once from the application context and afterwards only has its text replaced, so a new
	 * message replaces the one on screen.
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
	 * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
	 * the first press always show the hint.
	 */
	private long lastbacktime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A second back press within 2000 ms finishes the activity. For example, presses at 10000
		// and 11500 differ by 1500, so the second one finishes. Returning true consumes the key
		// either way, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (System.currentTimeMillis() - lastbacktime > 2000) {
				lastbacktime = System.currentTimeMillis();

				Toast.makeText(LoginAddPriceActivity.this, "再按一次退出程序",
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
