/*
 * Runs the phone-and-SMS-code login screen. The user requests a code, which starts a 60-second
 * resend countdown, then submits phone and code to the bind endpoint. The password that endpoint
 * returns is stored and sent to the login endpoint. A successful login saves the account fields,
 * opens the per-user SQLite store and registers this activity as an XMPP and network listener. It
 * then routes by verification status to a status screen, a price screen or, through an XMPP login,
 * the host screen. When a phone number is already stored, login starts from onCreate with the
 * saved password; once the activity finishes, handler posting stops.
 */
package com.garmenia.jinmuzhi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.and.base.util.ToastUtil;
import com.garmenia.androidxmp.DeviceInfo;
import com.garmenia.androidxmp.XmppConnectionState;
import com.garmenia.androidxmp.XmppData;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.global.UIThreadServer;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.sqlite.ISQLiteDBService;
import com.garmenia.jinmuzhi.sqlite.SQLiteDBService;
import com.garmenia.jinmuzhi.ui.activity.ChineseBookActivity;
import com.garmenia.jinmuzhi.ui.activity.LoginAddPriceActivity;
import com.garmenia.jinmuzhi.ui.activity.LoginYueSaoJiaGeActivity;
import com.garmenia.jinmuzhi.ui.base.IXmppNotify;
import com.garmenia.jinmuzhi.ui.search.db.AreaDBHelper;
import com.garmenia.jinmuzhi.ui.search.db.SearchDBHelper;
import com.garmenia.jinmuzhi.ui.search.entiy.AreaWord;
import com.garmenia.jinmuzhi.ui.search.entiy.Word;
import com.garmenia.jinmuzhi.ui.search.util.InputCheckUtil;
import com.garmenia.jinmuzhi.ui.search.util.LoginVerifycodeUtil;
import com.garmenia.jinmuzhi.utils.DES;
import com.garmenia.jinmuzhi.utils.DialogUtil;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhi.utils.SysTermTools;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.jinmuzhi.xmpp.pojo.LocalData;
import com.garmenia.jinmuzhi.xmpp.utils.android.net.ALConnectionManager;
import com.garmenia.jinmuzhi.xmpp.utils.android.net.ALNetworkChangedListener;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.NoticDetailAcitvity;

/**
 * 短信验证码登录界面
 */
public class ActLogin extends Activity implements UIThreadServer,
		ALNetworkChangedListener,
		IXmppNotify,View.OnClickListener {
	/**
	 * Backed by the LoginPref store; Login_uname and Login_upwd drive auto-login in initEditext,
	 * and the session fields are written here after a successful login.
	 */
	private PreferenceUtils preferences;

	protected ImageLoader mImageLoader = new ImageLoader(this);

	/**
	 * Created empty in onCreate; cancelRequest walks it to abort each underlying request.
	 */
	public List<BaseRequest> requestList = null;

	/**
	 * Set to null by release, after which post and postDelayed do nothing.
	 */
	private Handler _handler;

	private EditText et_content;

	/**
	 * password comes from preferences or from the bind response and is sent DES-encrypted by
	 * loginhttpMan; phoneNumber is captured only when a code is requested.
	 */
	private String password, phoneNumber;
	private Dialog dialog;
	private EditText et_yanzheng;
	/** 推送传来的状态 **/
	private String state;
	/** 判断是哪个页面推送过来的 **/
	private String frompushtype;
	// 是不是登录进入主界面的标志 false 从后台来到前台 true登录进来
	private boolean islogin;
	// 声明获取验证码按钮及编辑内容和编辑的清空按钮
	private Button btn_send,  btn_login;
	private ImageView iv_delete_pointer, iv_delete_yanzheng;
	public ISQLiteDBService sqliteDBService;
	/**
	 * Filled from the login response's data object; doxmppLogin reads uid and token from it, so it
	 * can only run after a result of 1 has been parsed.
	 */
	private HashMap<String, String> mMap;
	private TextView yonghu_xieyi;
	private SearchDBHelper dbHelper;
	private AreaDBHelper areaDBHelper;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duanxin_login);

		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		getSharedPreferences("softConfig", MODE_PRIVATE);
		 dbHelper = new SearchDBHelper(this);
		 areaDBHelper = new AreaDBHelper(this);
		_handler = new Handler();
		// 初始化HTTP请求队列
		requestList = new ArrayList<BaseRequest>();
		setupView();
		// find must run before initEditext, because setText there fires the phone watcher, which
		// touches iv_delete_pointer assigned in find.
		find();
		initEditext();
		// Push extras; gchat and chat are handled identically, both showing the login prompt.
		frompushtype = this.getIntent().getStringExtra("type");
		this.getIntent().getStringExtra("id");
		state = this.getIntent().getStringExtra("state");
		// 从推送进入时自动登录
		// initEditext has already logged a stored user in
		if (frompushtype != null && frompushtype.equals("gchat")) {
			dialog.show();
			if (TextUtils.isEmpty(et_content.getText())) loginhttpMan();
		} else if (frompushtype != null && frompushtype.equals("chat")) {
			dialog.show();
			if (TextUtils.isEmpty(et_content.getText())) loginhttpMan();
		}

	}

	private void find() {
		// 从推送login进入登录的dialog框
		dialog = DialogUtil.getCenterProgressDialog(ActLogin.this,
				R.string.login_prompt, true);
		yonghu_xieyi = (TextView) findViewById(R.id.yonghu_xieyi);
		yonghu_xieyi.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_phonenum);
		et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
		// 监听手机号编辑框状态，当有文字的时候显示清空键，否则隐藏
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// An empty field hides the clear icon and any text shows it; the same rule applies
				// to the code field below.
				if (s.length() > 0) {
					iv_delete_pointer.setVisibility(View.VISIBLE);
				} else {
					iv_delete_pointer.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 监听验证编辑框状态，当有文字的时候显示清空键，否则隐藏
		et_yanzheng.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.length() > 0) {
					iv_delete_yanzheng.setVisibility(View.VISIBLE);
				} else {
					iv_delete_yanzheng.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The icons are looked up after the watchers are attached; the watchers first fire from
		// initEditext, by which time these are set.
		iv_delete_pointer = (ImageView) findViewById(R.id.iv_delete_pointer);
		iv_delete_yanzheng = (ImageView) findViewById(R.id.iv_delete_yanzheng);
		iv_delete_pointer.setOnClickListener(this);
		iv_delete_yanzheng.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_send.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	/**
	 * 获取验证码方法
	 */
	private void getVerificationCode() {
		// phoneNumber is assigned from the field in onClick just before this call, so it is never
		// null here.
		Log.i("tag", phoneNumber.trim());
		LoginVerifycodeUtil util = new LoginVerifycodeUtil(ActLogin.this);
		util.getVerifycode(phoneNumber.trim());
	}

	/**
	 * 绑定手机号并获取登录密码
	 */

	private void bangdingshouji() {
		// Binding sends the typed phone and code with nurse=1 plus the device, time and sign
		// values from NetTools.getmap.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(ActLogin.this);
		requestParams.put("phone", et_content.getText().toString());
		requestParams.put("verifycode", et_yanzheng.getText().toString());
		requestParams.put("nurse", "1");
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(ActLogin.this, "bindphone.action",
				requestParams, new JsonHttpResponseHandler() {

					public void onSuccess(JSONObject response) {
						try {
							// On result 1 the server's passwd replaces password and is stored with
							// the phone before loginhttpMan reads both; any other result closes
							// the progress dialog.
							if (response.getString("result").equals("1")) {
								JSONObject data = response.getJSONObject("data");
								password = data.getString("passwd");
								preferences.put("Login_upwd", password);
								preferences.put("Login_uname", et_content.getText().toString());
								loginhttpMan();
							} else {
								dialog.cancel();
								ToastUtil.toasts(getApplicationContext(), "验证不正确");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A transport failure closes the dialog and toasts the exception message.
					public void onFailure(Throwable e, JSONArray errorResponse) {
						super.onFailure(e, errorResponse);
						dialog.cancel();
						ToastUtil.toasts(getApplicationContext(), e.getMessage());
					}
				});
	}

	private Dialog outlogin_dialog;
	private View vOut_login;
	private Button btn_outlogin_confirm;// 退出确认按钮
	private Button login_btn;

	@SuppressLint("InflateParams")
	private void setupView() {

		// find assigns dialog again later in onCreate, so the instance created here is replaced.
		dialog = DialogUtil.getCenterProgressDialog(ActLogin.this,
				R.string.login_prompt, true);

		// Inflated with no parent; its confirm button only dismisses outlogin_dialog through
		// onClick.
		vOut_login = LayoutInflater.from(ActLogin.this).inflate(
				R.layout.dialog_out_login, null);

		btn_outlogin_confirm = (Button) vOut_login
				.findViewById(R.id.btn_dialog_outlogin_confirm);
		
		btn_outlogin_confirm.setOnClickListener(this);

		outlogin_dialog = DialogUtil.getCenterDialog(this, vOut_login);


		// This is the same view as btn_login, with the same listener.
		login_btn = (Button) findViewById(R.id.btn_login);

		login_btn.setOnClickListener(this);

	}
	/**
	 * 填入保存的账号密码，已有账号时自动登录
	 */

	private void initEditext() {
		String baomubeiti = getIntent().getStringExtra("baomubeiti");
		String name = preferences.getString("Login_uname", "");
		et_content.setText(name);
		password = preferences.getString("Login_upwd", "");

		// Any stored phone triggers login at once with the stored password, before onCreate reads
		// the push extras.
		if (!TextUtils.isEmpty(name) ) {

			loginhttpMan();
		}
		// When this extra equals baomubeiti, the stored videoPath is cleared and the confirm
		// dialog is shown.
		if (baomubeiti != null && baomubeiti.equals("baomubeiti")) {


			preferences.put("videoPath", "");
			dialog();
		}
	}
	private void dialog(){
		if (outlogin_dialog!=null) {
			outlogin_dialog.show();
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goToBack(View view) {
		this.finish();
	}


	/**
	 * Countdown ticker. With count at 60, the first run shows 60 and leaves 59, and each run
	 * reposts itself one second later, so the labels run from 60 down to 1. The next run finds 0,
	 * restores the resend label, re-enables the button and resets count to 60 for the next
	 * request.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (count <= 0) {
				btn_send.setText("重发验证码");
				btn_send.setEnabled(true);
				count = 60;
			} else {
				btn_send.setText("重发送（" + count-- + "）");
				_handler.postDelayed(runnable, 1000);
			}

		}
	};
	private int count = 60;

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:// 注册里面的发送验证码
			phoneNumber = et_content.getText().toString();
			// Empty input and an invalid number give the same toast; only a number that passes
			// InputCheckUtil requests a code, disables the button and starts the countdown.
			if (phoneNumber != null && !phoneNumber.equals("")) {
				if (InputCheckUtil.isPhoneNumberValid(phoneNumber)) {
					getVerificationCode();
					btn_send.setEnabled(false);
					_handler.post(runnable);
				} else {
					ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
				}
			} else {
				ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
			}
			break;
		case R.id.iv_delete_pointer:// 清空手机号
			et_content.setText("");
			break;
		case R.id.btn_dialog_outlogin_confirm:
			if (outlogin_dialog != null && outlogin_dialog.isShowing()) {
				outlogin_dialog.dismiss();
			}
			break;
		case R.id.iv_delete_yanzheng:// 清空验证码输入框

			et_yanzheng.setText("");
			break;
		case R.id.btn_login:// 登录按钮
			et_yanzheng.getText().toString();
			 // isnullNP checks both fields before binding.
			 isnullNP();
			break;
		case R.id.yonghu_xieyi:
			// Opens the agreement page in a web view, with HttpUrls.BaseHtml as its URL.
			Intent intent = new Intent(ActLogin.this, NoticDetailAcitvity.class);
			intent.putExtra("title", "金拇指协议");
			intent.putExtra("url",HttpUrls.BaseHtml);
			startActivity(intent);
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 15151:
		// Only result code 10007 for request 15151 triggers login. The phone is reloaded from
		// preferences and the progress dialog shown, then isnullNP uses whatever code is already
		// in the field.
		if (requestCode == 15151 && resultCode == 10007) {

				String phone = preferences.getString("Login_uname", "");
				et_content.setText(phone);

				dialog.show();
				isnullNP();
		}
		break;

		}

	}

	/*
	 * 登录成功后xmppAPi连接登录，跳转到主界面
	 */
	private void doxmppLogin() {
		// Connects to NetTools.BaseImUrl on port 5222; the uid is the XMPP user name, and the
		// session token serves as both token and device uuid.
		XmppData xmppData = new XmppData(NetTools.BaseImUrl,
				"5222", "ai", 50,
				getApplicationContext());

		xmppData.setUsername(mMap.get("uid"));
		xmppData.setToken(mMap.get("token"));
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setUuid(mMap.get("token"));
		xmppData.setDevInfo(devInfo);
		XmppMSGManager.getInstence().xmppLogin(getApplicationContext(), xmppData);

		Intent hostone = null;
		/* 获取从登录或is_first界面传过来的islogin */
		Intent intent = getIntent();
		// islogin defaults to true when the extra is absent; false starts ActHost with NEW_TASK
		// and CLEAR_TOP and passes false on.
		islogin = intent.getBooleanExtra("islogin", true);
		if (islogin == false) {
			/* 再跳转到主界面的时候标志是false */
			hostone = new Intent(ActLogin.this, ActHost.class);
			hostone.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			hostone.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			hostone.putExtra("islogin", false);

		} else {
			/* 再跳转到主界面的时候标志是true */
			hostone = new Intent(ActLogin.this, ActHost.class);
			hostone.putExtra("islogin", true);
		}

		startActivity(hostone);
		// After ActHost starts, an offvisitor broadcast is sent and this activity finishes.
		Intent intent2 = new Intent();
		intent2.setAction("offvisitor");
		this.sendBroadcast(intent2);
		finish();
		dialog.cancel();
	}

	private void isnullNP() {
		String phone = et_content.getText().toString();
		String code = et_yanzheng.getText().toString();
		// 判断用户名和验证码是否为空，为空则提示
		if (phone.equals("")) {
			dialog.cancel();
			showToast("请输入用户名");
		} else if (code.equals("")) {
			dialog.cancel();
			showToast("请输入验证码");
		} else {
			// 登录加菊花
			dialog.show();
			bangdingshouji();
		}

	}

	/*
	 * 调用登录接口
	 */

	private void loginhttpMan() {
		// The username is read from the field, so each caller fills et_content first: initEditext,
		// bind success and onActivityResult.
		Map<String, String> map = SysTermTools.getPhoneInfo(ActLogin.this);
		RequestParams params = new RequestParams();

		Map<String, String> map_all = NetTools.getmap(ActLogin.this);
		params.put("username", et_content.getText().toString());
		// The version comes from the preference key versoin and is empty if that key was never
		// stored.
		params.put("version", preferences.getString("versoin", ""));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		// The JPush registration ID is sent as the token parameter.
		params.put("token", JPushInterface.getRegistrationID(getApplication()));
		params.put("os", "android_ayi");
		// If encryption throws, passwd is simply left out of the request.
		try {
			// 用des加密
			params.put("passwd", DES.encryptDES(password, "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("downfrom", "tengxun");
		params.put("sdkversion", map.get("sdkVersion"));
		params.put("model", map.get("model")); // 获取手机型号
		params.put("nurse", "1");
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(ActLogin.this, "login.action",
				params, new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						System.out.println("you this rubbish---" + response.optString("result"));
						try {
							if (response.getString("result").equals("1")) {

								// 获取内层data内的json

								mMap = new HashMap<String, String>();
								try {
									JSONObject data = response
											.getJSONObject("data");
									mMap.put("name", data.getString("name"));
									mMap.put("uid", data.getString("uid"));
									mMap.put("token", data.getString("token"));
									// 职业
									mMap.put("profession",
											data.getString("profession"));
									mMap.put("refresh_token",
											data.getString("refresh_token"));
									String price = data.getString("price");
									JSONObject verify = data
											.getJSONObject("verify");
                                    //result的状态 success 成功 fail 失败 ing 正在审核 no 未认证
									String status = verify.getString("result");
									// Each field is stored only after all of them parsed; a
									// missing one jumps to the inner catch, and nothing is saved.
									preferences.put("Login_uname", et_content
											.getText().toString());
									preferences.put("Login_nickname",
											mMap.get("name"));
									preferences.put("Login_upwd",
											password);
									preferences.put("uid", mMap.get("uid"));
									preferences.put("token", mMap.get("token"));
									preferences.put("laststatus", status);
									preferences.put("refresh_token",
											mMap.get("refresh_token"));
									preferences.put("profession",
											mMap.get("profession"));
									// 登录成功将是否需要修改价格的字段保存
									preferences.put("login_price", price);

									// 登录成功后本地进行init
									SQLiteDBService
											.initLoginUserId(mMap.get("uid"));
									sqliteDBService = SQLiteDBService
											.getInstence();

									// These registrations happen before routing on status;
									// onDestroy removes both.
									XmppEventNotifyManager.getInstence()
											.registerListener(ActLogin.this);
									// 监听网络改变
									ALConnectionManager
											.AddNetworkChangedListener(ActLogin.this);
									// The statuses ing, fail and no each close the dialog, open
									// ChineseBookActivity with the status and finish.
									if (status.equals("ing")) {
										dialog.cancel();
										Intent intent = new Intent(
												ActLogin.this,
												ChineseBookActivity.class);
										intent.putExtra("status", "ing");

										startActivity(intent);
										finish();
									} else if (status.equals("fail")) {
										// For fail, item:reason pairs are joined by ==, with none
										// after the last, so two entries give a:x==b:y. The msg
										// array is also passed whole under msg.
										StringBuffer strbuf = new StringBuffer();
										JSONArray array = verify
												.getJSONArray("msg");
										String msg = verify.getString("msg");
										if (array.length() > 0) {
											for (int i = 0; i < array.length(); i++) {
												JSONObject obj = array
														.getJSONObject(i);
												strbuf.append(obj.getString("item"));
												strbuf.append(":");
												strbuf.append(obj.getString("reason"));
												if (i != array.length() - 1) {
													strbuf.append("==");
												}
											}
										}
										dialog.cancel();
										Intent intent = new Intent(
												ActLogin.this,
												ChineseBookActivity.class);
										intent.putExtra("status", "fail");
										intent.putExtra("msg", msg);
										intent.putExtra("failmsg", strbuf.toString());
										startActivity(intent);
										finish();
									} else if (status.equals("no")) {
										dialog.cancel();
										Intent intent = new Intent(
												ActLogin.this,
												ChineseBookActivity.class);
										intent.putExtra("status", "no");
										startActivity(intent);
										finish();
									} else if (status.equals("success")) {
										// On success, a price of true in any letter case goes
										// straight to the XMPP login; any other value goes to
										// setPrice first. Status strings other than the four match
										// no branch.
										if ("true".equalsIgnoreCase(price)) {
											doxmppLogin();
										} else {
											setPrice();
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A non-1 result toasts the server's error msg and blanks the
								// stored phone and password, so the next onCreate does not
								// auto-login.
								dialog.cancel();
								Toast.makeText(ActLogin.this,
										response.getJSONObject("error")
												.getString("msg"),
										Toast.LENGTH_SHORT).show();
								preferences.put("Login_uname", "");
								preferences.put("Login_upwd", "");

							}

						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

					public void onFailure(Throwable e, JSONArray errorResponse) {

						super.onFailure(e, errorResponse);

						// Goes through showToast, so it is dropped if the activity is already
						// finishing.
						showToast("登录失败" + e.getMessage());
						dialog.cancel();
					}
				});
	}

	protected void release() {
		// Removes all pending handler work, including the countdown, then nulls the handler so
		// later posts are ignored.
		if (_handler != null)
			_handler.removeCallbacksAndMessages(null);
		_handler = null;
		cancelRequest();
		System.gc();
	}

	protected void showToast(final String content) {
		// Posted through post, so a toast requested after finish is never shown.
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ActLogin.this, content, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The image cache is cleared each time the screen stops being visible.
		mImageLoader.clearCache();
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
		// release runs here and again in onDestroy; the second pass finds _handler already null.
		release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in loginhttpMan after a successful login.
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		ALConnectionManager.removeNetworkChangedListener(this);
		release();
	}

	/**
	 * back 到上一页
	 * 
	 * @param anim 是否显示动画
	 */
	protected void goBack(boolean anim) {
		finish();
		// true uses the slide animation that onBackPressed also uses; false shows no transition.
		if (anim)
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		else
			overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		finish();
	}

	@Override
	public void post(final Runnable runnable) {
		if (_handler != null)
			_handler.post(new Runnable() {
				@Override
				public void run() {
					// The check runs when the task executes, so work queued before finish is
					// skipped.
					if (!isFinishing())
						runnable.run();
				}
			});
	}

	@Override
	public void postDelayed(final Runnable runnable, long timeInMills) {
		if (_handler != null)
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing())
						runnable.run();
				}
			}, timeInMills);
	}

	protected void displayImage(String url, ImageView imageView) {
		mImageLoader.DisplayImage(url, imageView, false);
	}

	private void cancelRequest() {
		// Entries whose getRequest is null are passed over, and an UnsupportedOperationException
		// from abort is ignored.
		if (requestList != null && requestList.size() > 0)
			for (BaseRequest request : requestList) {
				if (request.getRequest() != null)
				{
					try {
						// 强行停止请求
						request.getRequest().abort();
						requestList.remove(request.getRequest());
						Log.d("netlib",
								"netlib ,onDestroy request to  "
										+ request.getRequest().getURI()
										+ "  is removed");
					} catch (UnsupportedOperationException e) {
					}
				}
			}
	}

	public void insertNewData(List<Word> words){
		// Pass-through to SearchDBHelper; insertNewAreaData below does the same for AreaDBHelper
		// with a parent key.
		dbHelper.insertSearchWords(words);
	}

	public void insertNewAreaData(List<AreaWord> areas,String parent){
		areaDBHelper.insertData(areas, parent);
	}

	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {

	}

	@Override
	public void onDataConnectionLost() {

	}

	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState,
			XmppConnectionState lastState) {

	}

	@Override
	public void XmppLoginedEvent(LocalData data) {

	}

	@Override
	public void XmppLogoutEvent() {

	}

	@Override
	public void XmppConnectionLostEvent(String errorMessage) {

	}

	@Override
	public void XmppAuthFailedEvent(String errorMessage) {

	}

	@Override
	public void XmppOnConflictEvent() {

	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {

	}

	@Override
	public void XmppOnMessageReceipt() {

	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {

	}

	@Override
	public void XmppOnGroupMessageReceipt() {

	}

	@Override
	public boolean XmppIsCallbackEnable() {
		// Among the listener methods, only this one and XmppGetItemName return values: callbacks
		// are reported enabled, and the item name is the fixed string login.
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "login";
	}

	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {

	}

	@Override
	public void sendGroupAddMemberBack(IQ mMessage) {

	}

	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {

	}

	@Override
	public void sendGroupQuietBack(IQ mMessage) {

	}

	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {

	}

	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {

	}

	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {

	}

	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {

	}

	@Override
	public void sendGroupRequestDealWithBack(IQ mMessage) {

	}

	@Override
	public void sendGroupGetOfflinMessageBack(IQ mMessage) {

	}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {

	}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {

	}

	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {

	}

	@Override
	public void ReciverNOTIFY_joinrequest(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {

	}

	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iq) {

	}

	@Override
	public void ReciverGroupChatNotify(IQ iq) {

	}

	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {

	}

	@Override
	public void getGroupOfflineMessageBack(IQ iq) {

	}

	@Override
	protected void onResume() {

		super.onResume();
		// JPush is told of each resume and pause; keep both calls paired.
		JPushInterface.onResume(this.getApplicationContext());
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this.getApplicationContext());
	}
	/**
	 * 设置价格 若是母婴保健师、育儿嫂或育婴师 修改月嫂价格 否则修改接单时间/价格
	 */
    private void setPrice(){
    	// profession is read from MyApplication's preference map, not from mMap. The three listed
    	// professions go to LoginYueSaoJiaGeActivity and every other value to
    	// LoginAddPriceActivity; the activity finishes either way.
    	String profession = MyApplication.getInstance_2().getPerferceMap().get("profession");
    	if(profession.equals("母婴保健师")||profession.equals("育儿嫂")||profession.equals("育婴师")){

    		Intent intentsao = new Intent(this,LoginYueSaoJiaGeActivity.class);
    		this.startActivity(intentsao);

    	}else{
    		Intent intentjiage = new Intent(this, LoginAddPriceActivity.class);
    		this.startActivity(intentjiage);

    	}
    	finish();
    }


}
