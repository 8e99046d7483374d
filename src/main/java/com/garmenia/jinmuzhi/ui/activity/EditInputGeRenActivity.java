/*
 * Edits one personal field and saves it to the server. The caller passes an "input_sign" code, a
 * title and the current value. The code picks the server field: 293 for name, 295 for address, 308
 * for census. On confirm, the trimmed text is posted to setvcard.action while a loading dialog is
 * shown. When the server returns result "1", the value goes back to the caller under "input_key"
 * with result code 2, 4 or 8, matching the field.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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

public class EditInputGeRenActivity extends Activity implements
		View.OnClickListener{
	private ImageView ivBack;
	private EditText etValue;
	private TextView tvTitle,tvConfirm;
	/**
	 * One toast is reused, so quick repeated messages replace its text instead of queueing new
	 * toasts.
	 */
	private Toast mToast;

	private Dialog progressDialog;
	private String title,currentValue,key,token;
	/**
	 * Field code from the caller, 0 when the extra is missing.
	 */
	private int sign;

	private PreferenceUtils preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_input);
		getParam();
		initializeView();
		
		initWidget();
	}

	/**
	 * 初始化其他控件
	 */
	private void initWidget() {
		
		tvTitle.setText(title);
		
		// 设置输入法和提交服务器对应字段
		if(sign == 293){
			etValue.setInputType(InputType.TYPE_CLASS_TEXT);
			key = "name";
		}else if(sign == 295){
			etValue.setInputType(InputType.TYPE_CLASS_TEXT);
			key = "address";
			etValue.setHint("例如:湖南长沙");
		}else if(sign == 308){
			etValue.setInputType(InputType.TYPE_CLASS_TEXT);
			key = "census";
		}
		
		Log.e("key》》》》",key);
	}

	/**
	 * 获取参数
	 */
	private void getParam() {
		
		sign = getIntent().getIntExtra("input_sign", 0);
		title = getIntent().getStringExtra("title");
		currentValue = getIntent().getStringExtra("currentValue");
		
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		preferences.getString("uid", "");
		// The login token is kept for the save request. The uid is read from the application's map
		// instead.
		token = preferences.getString("token", "");

		Log.e("sign》》》》",sign + "");
	}

	/**
	 * 初始化view
	 */
	private void initializeView() {
		
		ivBack = (ImageView) findViewById(R.id.iv_edit_input_back);
		tvTitle = (TextView) findViewById(R.id.tv_edit_input_title);
		tvConfirm = (TextView) findViewById(R.id.tv_edit_input_confirm);
		etValue = (EditText) findViewById(R.id.et_edit_input_value);
		etValue.setText(currentValue);
		
		ivBack.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_edit_input_back://返回
			finish();
			break;
		case R.id.tv_edit_input_confirm://确定
			
			final String value = etValue.getText().toString().trim();
			// Blank input closes the screen without a request. No result is set, so the caller
			// receives the default cancelled result.
			if(value.equals("")){
				finish();
			}else{
				progressDialog = createLoadingDialog(this);
				progressDialog.show();
				// The key is written unquoted and the value JSON-quoted, e.g. key "address" and
				// value 湖南长沙 give {address:"湖南长沙"}.
				String data = String.format("{%s:%s}", key,JSONObject.quote(value));
				httpRequest(data,value);
			}
			
			break;
		default:
			break;
		}
	}
	protected void showToast(final String content) {
		// Posts to the looper of the thread that calls it, using the application context so the
		// toast does not hold this activity.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance_2(),
							content, Toast.LENGTH_SHORT);
				} else
					mToast.setText(content);
				mToast.show();
			}
		});
	}
	// 显示加载动画
	@SuppressLint("InflateParams")
	public Dialog createLoadingDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_loading_wait, null);
		LinearLayout layoutDialog = (LinearLayout) view
				.findViewById(R.id.layout_dialog);
		ImageView img = (ImageView) view.findViewById(R.id.iv_dialog_loading);
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_dialog_animation);
		img.startAnimation(animation);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_wait);
		loadingDialog.setCanceledOnTouchOutside(false);
		// A tap outside does not close the dialog, but the back key cancels it.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layoutDialog,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
	
	/**
	 * 80% of the screen width, truncated. For example, 1080 px wide gives 864.
	 */
	public static int getDialogWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) (metrics.widthPixels * 0.8);
	}
	// 上传网络数据
	private void httpRequest(String data,final String value) {

		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(EditInputGeRenActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("data", data);
		System.out.println("发送到网络的数据："+data);
		requestParams.put("token", token);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(EditInputGeRenActivity.this, "setvcard.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The dialog is closed as soon as any parsed reply arrives, before the
						// result is checked.
						if (progressDialog != null)
							progressDialog.dismiss();
						try {
							String result = response.getString("result");
							System.out.println("网络返回的数据："+result);
							if (result.equals("1")) {

								// The result code tells the caller which field changed: 2 for
								// name, 4 for address, 8 for census.
								if(key.equals("name")){
									Intent intent = new Intent();
									intent.putExtra("input_key", value);
									setResult(2,intent);
									finish();
								}else if(key.equals("address")){
									Intent intent = new Intent();
									intent.putExtra("input_key", value);
									setResult(4,intent);
									finish();
								}else if(key.equals("census")){
									Intent intent = new Intent();
									intent.putExtra("input_key", value);
									setResult(8,intent);
									finish();
								}
								
							} else {
								// On rejection the screen stays open with the entered text, so the
								// user can retry.
								showToast("提交失败！");
								if (progressDialog != null){
									progressDialog.dismiss();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

}
