package com.garmenia.jinmuzhi.ui.search.util;

import java.util.Map;

import org.json.JSONObject;

import android.app.Activity;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;

/**
 * Has the server text an SMS code to a phone (verifycode.action). When it is not sent the user is
 * told why (the server's error message, or that the network failed).
 */
public class LoginVerifycodeUtil {

	private final Activity activity;

	public LoginVerifycodeUtil(Activity activity) {
		this.activity = activity;
	}

	public void getVerifycode(String phone) {
		Map<String, String> map = NetTools.getmap(activity);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("device", map.get("device"));
		params.put("time", map.get("time"));
		params.put("sign", map.get("sign"));
		HttpRestClient.postHttpHuaShangha(activity, "verifycode.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						if (!"1".equals(response.optString("result"))) {
							JSONObject error = response.optJSONObject("error");
							toast(error != null ? error.optString("msg", "验证码发送失败") : "验证码发送失败");
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						toast("验证码发送失败，请检查网络");
					}
				});
	}

	private void toast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
