/*
 * Lets a logged-in user change the account password. Tapping the title bar's right button copies
 * the three trimmed inputs into fields and runs judge(), which checks them in a fixed order and
 * stops at the first failure with a toast. When every check passes it shows the progress dialog
 * and calls setPwd(), which posts both passwords DES-encrypted along with the session uid, token
 * and the signed device and time values. The stored login password, read once in initdata(), is
 * the reference for the current-password check and is replaced after the server reports success.
 */
package com.garmenia.jinmuzhi.ui.find;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.DES;
import com.garmenia.jinmuzhi.utils.DialogUtil;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChangePass extends Activity
{
	/**
	 * The first three are refreshed from the inputs on each confirm tap. loginpwd starts as the
	 * saved login password and follows every successful change, so later changes in the same
	 * screen compare against the new value.
	 */
	private String current_pwd, new_pwd, new_pwd_again,customer_id,loginName,loginpwd,loginusename;
	private Dialog dialog_process;
	EditText edit_current_pwd, edit_new_pwd, edit_new_pwd_again;
	/**
	 * pattern and matcher are rebuilt on every validation and carry nothing between taps.
	 */
	private Pattern pattern;
	private Matcher matcher;
	private PreferenceUtils preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		TitleBarView header = (TitleBarView) findViewById(R.id.change_title);
		header.getCenterTitle().setText("修改密码");
		header.getRightBtn().setText("确定");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		header.getRightBtn().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Inputs are trimmed, so a password of only spaces counts as empty, and
				// surrounding spaces never reach the comparison or the server.
				current_pwd = edit_current_pwd.getText().toString().trim();
				new_pwd = edit_new_pwd.getText().toString().trim();
				new_pwd_again = edit_new_pwd_again.getText().toString().trim();
				judge();
			}
		});
		// These run after the listeners are set but before any tap can happen, which matters
		// because the confirm listener reads the EditText fields bound here and judge() needs
		// loginpwd.
		initview();
		initdata();
		
	}
	private void initdata() {
		// Reads from the LoginPref store with an empty default; if no password was saved, the
		// current-password check can never pass, because judge() already rejects an empty entry.
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		loginName = preferences.getString("Login_uname", "");
		loginpwd=preferences.getString("Login_upwd", "");
		
	}

	private void initview()
	{
		dialog_process = DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
		edit_current_pwd = (EditText) findViewById(R.id.changepwd_current_pwd);
		edit_new_pwd = (EditText) findViewById(R.id.changepwd_new_pwd);
		edit_new_pwd_again = (EditText) findViewById(R.id.changepwd_new_pwd_again);

	}

	/**
	 * Checks in this order: current password present, new password present and well formed,
	 * confirmation present and well formed, current password equal to the stored one, new password
	 * equal to the confirmation. Only the first failure is reported.
	 */
	private void judge()
	{
			 if(current_pwd.length()<=0)
			 {
				 Toast.makeText(ChangePass.this, "当前密码不能为空", Toast.LENGTH_SHORT).show();
				 edit_current_pwd.setFocusable(true);
			 }
			 else if(new_pwd.length()<=0)
				{
					Toast.makeText(ChangePass.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
					edit_new_pwd.setFocusable(true);
				}
			 else
			 {    
			        // One leading character plus 5 to 19 more, all letters, digits or underscore,
			        // and matches() needs the whole string to fit: "abc12" (5 chars) fails,
			        // "abc_123" (7) passes, and any 21-character input fails.
			        pattern=Pattern.compile("^[a-zA-Z0-9_]{1}([a-zA-Z0-9_]){5,19}");
					matcher=pattern.matcher(new_pwd);
					if(!matcher.matches())
					{
					   Toast.makeText(ChangePass.this, "密码内容为6-20个数字、字母或下划线~", Toast.LENGTH_SHORT).show();
					   edit_new_pwd.setText("");
					   edit_new_pwd.setFocusable(true);
					}
				    else if(new_pwd_again.length()<=0)
					{
						Toast.makeText(ChangePass.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
						edit_new_pwd_again.setFocusable(true);
					}
				    else
					{
					 // The confirmation gets the same rule, so a badly formed repeat is reported
					 // before the two new values are compared.
					 pattern=Pattern.compile("^[a-zA-Z0-9_]{1}([a-zA-Z0-9_]){5,19}");
								  
					 matcher=pattern.matcher(new_pwd_again);
					 if(!matcher.matches())
							{
							   Toast.makeText(ChangePass.this, "密码内容为6-20个数字、字母或下划线~", Toast.LENGTH_SHORT).show();
		    				   edit_new_pwd_again.setText("");
		    				   edit_new_pwd_again.setFocusable(true);
							}
							else if(!current_pwd.equals(loginpwd))
							{
								Toast.makeText(ChangePass.this, "当前密码与登录密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
								edit_new_pwd.setText("");
				                edit_new_pwd_again.setText("");
				                edit_current_pwd.setText("");
				                edit_current_pwd.setFocusable(true);
							}
							
							else if(!new_pwd.equals(new_pwd_again))
							{
								Toast.makeText(ChangePass.this, "填写的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
								edit_new_pwd.setText("");
				                edit_new_pwd_again.setText("");
				                edit_new_pwd.setFocusable(true);
							}
							
							else
							{
								 // The dialog shown here is cancelled only in setPwd()'s success
								 // callback.
								 dialog_process.show();
								 setPwd();
							}
						
					}
				
			 }


	}

	
	
	/**
	 * 修改密码
	 */
	private void setPwd()
	{
		// uid and token come from the application's preference map, and device, time and sign come
		// from NetTools.getmap().
		RequestParams requestParams = new RequestParams();
		Map<String, String > map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		try {
			// old_passwd is built from loginpwd, which judge() has already confirmed equals the
			// typed current password.
			requestParams.put("passwd", DES.encryptDES(new_pwd, "CHANGEME"));
			requestParams.put("old_passwd", DES.encryptDES(loginpwd, "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
	
		HttpRestClient.postHttpHuaShangha(this, "resetpasswd.action", requestParams, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// A result of "1" means success; any other result takes its message from the
				// response's error object.
				if ("1".equals(response.optString("result"))) {
					// The next login (and the next change) must send the new password.
					preferences.put("Login_upwd", loginpwd = new_pwd);
					Toast.makeText(ChangePass.this,"修改成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChangePass.this, response.optJSONObject("error").optString("msg"), Toast.LENGTH_SHORT).show();
				}
				if (dialog_process.isShowing())
				{
					dialog_process.cancel();
				}
			}
		});
		
	}
	
}
