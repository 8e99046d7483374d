/*
 * Shows and edits one user's profile card. When its view is created it fetches the card from
 * searchvcard.action and fills eight text views. Each row tap then opens a picker dialog for sex,
 * birthday or education, or starts an editor, avatar or map activity for a result. Picker choices
 * are posted to setvcard.action through httpRequest, which writes the value into its view only
 * after the server confirms; editor results go straight into the views in onActivityResult. The
 * next-step button proceeds only when isxiayibu finds every view filled, and a receiver living
 * from onCreate to onDestroy shows error text sent by broadcast.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.bean.ScreenInfo;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.activity.EditInputGeRenActivity;
import com.garmenia.jinmuzhi.ui.activity.TouXiangActivity;
import com.garmenia.jinmuzhi.ui.map.MyGaGaMapActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.MyAlertDialog;
import com.garmenia.views.PickDialog;
import com.garmenia.views.PickDialogListener;
import com.garmenia.views.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class GeRenXinxiFragment extends Fragment implements View.OnClickListener{
	TextView tv_xingming, tv_xingbie, tv_chusheng, tv_xueli, tv_huji,
			tv_xiangxidizhi, tv_touxiang, tv_xianjudi;
	TextView err_tishi, wanshan_tishi;
	Button xiayibu;
	// Option buffer for the picker dialog; onClick clears it on every tap, and the education case
	// refills it before handing this same list to dialog().
	private ArrayList<String> list = new ArrayList<String>();
	// Replaced each time selectAge opens the birthday dialog; the save handler reads the picked
	// date from this instance.
	WheelMain wheelMain;
	private PickDialog pickDialog;
	MyReceiver receiver;
	// One Toast reused by showToast, so a new message replaces the text of the one already showing
	// instead of stacking toasts.
	private Toast mToast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the host activity, and onDestroy unregisters this same instance from it,
		// so the two calls must target the same activity.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("个人信息");
		getActivity().registerReceiver(receiver, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.mine_geren_xinxi, container, false);
		Log.i("taf", "onCreateView");
		// init must run before getinitZiliao, because the fetch callback writes into the text
		// views that init looks up.
		init(view);
		getinitZiliao();
		return view;
	}
	// Wires the eight profile rows and the next-step button to this fragment's onClick, and caches
	// the text views that the dialogs, callbacks and isxiayibu read and write.
	private void init(View v) {
		RelativeLayout xingming = (RelativeLayout) v.findViewById(R.id.xingming);
		RelativeLayout xingbie = (RelativeLayout) v.findViewById(R.id.xingbie);
		RelativeLayout chusheng = (RelativeLayout) v.findViewById(R.id.chusheng);
		RelativeLayout xueli = (RelativeLayout) v.findViewById(R.id.xueli);
		RelativeLayout huji = (RelativeLayout) v.findViewById(R.id.huji1);
		RelativeLayout xiangxidizhi = (RelativeLayout) v.findViewById(R.id.xiangxidizhi);
		RelativeLayout xianjudi_layout = (RelativeLayout) v.findViewById(R.id.xianjudi_layout);
		RelativeLayout touxiang = (RelativeLayout) v.findViewById(R.id.touxiang);
		xingming.setOnClickListener(this);
		xingbie.setOnClickListener(this);
		chusheng.setOnClickListener(this);
		xueli.setOnClickListener(this);
		huji.setOnClickListener(this);
		xiangxidizhi.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		xianjudi_layout.setOnClickListener(this);

		err_tishi = (TextView) v.findViewById(R.id.err_tishi);
		wanshan_tishi = (TextView) v.findViewById(R.id.wanshan_tishi);
		tv_xianjudi = (TextView) v.findViewById(R.id.tv_xianjudi);
		tv_xingming = (TextView) v.findViewById(R.id.tv_xingming);
		tv_xingbie = (TextView) v.findViewById(R.id.tv_xingbie);
		tv_xueli = (TextView) v.findViewById(R.id.tv_xueli);
		tv_huji = (TextView) v.findViewById(R.id.tv_huji);
		tv_xiangxidizhi = (TextView) v.findViewById(R.id.tv_xianjudizhi);
		tv_touxiang = (TextView) v.findViewById(R.id.tv_touxiang);
		tv_chusheng = (TextView) v.findViewById(R.id.tv_chusheng);
		xiayibu = (Button) v.findViewById(R.id.xiayibu);
		xiayibu.setOnClickListener(this);
	}

	/**
	 * 性别选择dialog
	 */
	private void selectSex() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_sex, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.confirm_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The dialog is 80% of the screen width at full height; a 1080 px wide screen gives
		// 864 px.
		dialog.setContentView(view, new LinearLayout.LayoutParams(getDialogWidth(getActivity()), LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.show();

		ImageView ivMale = (ImageView) view.findViewById(R.id.iv_edit_sex_male);
		ImageView ivFemale = (ImageView) view.findViewById(R.id.iv_edit_sex_female);
		// The current text decides which check mark shows; any text other than 男, including an
		// empty one, marks the female row.
		if("男".equals(tv_xingbie.getText().toString())){
			ivMale.setVisibility(View.VISIBLE);
			ivFemale.setVisibility(View.GONE);
		}else{
			ivMale.setVisibility(View.GONE);
			ivFemale.setVisibility(View.VISIBLE);
		}
		RelativeLayout rlMale = (RelativeLayout) view.findViewById(R.id.rl_edit_sex_male);
		RelativeLayout rlFemale = (RelativeLayout) view.findViewById(R.id.rl_edit_sex_female);
		rlMale.setOnClickListener(new SexListener(dialog));
		rlFemale.setOnClickListener(new SexListener(dialog));
	}
	// Serves both rows of the sex dialog. Picking the sex already shown only closes the dialog;
	// otherwise it closes it and posts the new value with type 1, so tv_xingbie changes only once
	// the server confirms.
	class SexListener implements View.OnClickListener{
		Dialog dialog;
		public SexListener(Dialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.rl_edit_sex_male:
					if("男".equals(tv_xingbie.getText().toString())){
						dialog.dismiss();
					}else{
						dialog.dismiss();
						httpRequest("{sex:\"男\"}", "男", 1);
					}
					break;
				case R.id.rl_edit_sex_female:
					if("女".equals(tv_xingbie.getText().toString())){
						dialog.dismiss();
					}else{
						dialog.dismiss();
						httpRequest("{sex:\"女\"}", "女", 1);
					}
					break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Cleared first on every tap so the education options are rebuilt, not appended to the
		// ones from an earlier tap.
		list.clear();
		switch (v.getId()) {
		case R.id.xiayibu:
			// isxiayibu toasts the first empty field and returns false, so nothing moves on until
			// all eight views have text.
			if (isxiayibu()) {
				MyApplication.getInstance_2().xiayibu(1);
			}
			break;
		case R.id.xingming:
			// Request codes pair with the result codes checked in onActivityResult: 1 with 2 for
			// the name, 3 with 4 for the detailed address, 7 with 8 for the row under
			// xianjudi_layout, 5 with 6 for the avatar, and 13 with RESULT_OK for the map.
			Intent intent = new Intent(getActivity(),EditInputGeRenActivity.class);
			intent.putExtra("title", "姓名");
			intent.putExtra("input_sign", 293);
			intent.putExtra("currentValue", tv_xingming.getText().toString().trim());
			startActivityForResult(intent, 1);
			break;
		case R.id.xingbie:
			selectSex();
			break;
		case R.id.chusheng:
			selectAge();
			break;
		case R.id.xueli:
			Collections.addAll(list, getResources().getStringArray(R.array.xueli));
			dialog(list, 3);
			break;
		case R.id.huji1:
			Intent intent_dingwei = new Intent(getActivity(),MyGaGaMapActivity.class);
			startActivityForResult(intent_dingwei, 13);
			break;
		case R.id.xiangxidizhi:
			Intent intent2 = new Intent(getActivity(),EditInputGeRenActivity.class);
			intent2.putExtra("title", "详细地址");
			intent2.putExtra("input_sign", 295);
			intent2.putExtra("currentValue", tv_xiangxidizhi.getText().toString().trim());
			startActivityForResult(intent2, 3);
			break;
		case R.id.xianjudi_layout:
			Intent intent3 = new Intent(getActivity(),EditInputGeRenActivity.class);
			intent3.putExtra("title", "户籍地址");
			intent3.putExtra("input_sign", 308);
			intent3.putExtra("currentValue", tv_xianjudi.getText().toString().trim());
			startActivityForResult(intent3, 7);
			break;
		case R.id.touxiang:
			Intent intenttou = new Intent(getActivity(), TouXiangActivity.class);
			startActivityForResult(intenttou, 5);
			break;
		default:
			break;
		}
	}
	// Shows a PickDialog over the given options; only type 3 acts on a tap, and the data is bound
	// to the list right after show().
	private void dialog(final ArrayList<String> list, final int type) {
		pickDialog = new PickDialog(getActivity(), getString(R.string.title),
				new PickDialogListener() {
					public void onListItemLongClick(int flag, String result) {
					}
					public void onLeftBtnClick() {
					}
					public void onRightBtnClick() {
					}
					public void onListItemClick(int flag, String result) {
						switch (type) {
						case 3:
							// flag is the tapped index, so picking index 2 sends {education:"<item
							// 2>"} and passes the same item as the value tv_xueli shows on
							// success.
							httpRequest(
									String.format("{%s:\"%s\"}", "education",
											list.get(flag)), list.get(flag), 3);
							break;
						default:
							break;
						}

					}
					@Override
					public void onCancel() {
					}
				});
		pickDialog.show();
		pickDialog.initListViewData(list);
	}
	// Editor results are shown here without a server call, unlike sex, birthday and education; an
	// avatar result only sets tv_touxiang to 完成.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
				if(resultCode==2){
					String name = data.getStringExtra("input_key");
					tv_xingming.setText(name);
				}
			}else if(requestCode==3){
				if(resultCode==4){
					String address = data.getStringExtra("input_key");
					tv_xiangxidizhi.setText(address);
				}
			}else if(requestCode==5){
			if (resultCode == 6) {
				tv_touxiang.setText("完成");
			}
		}else if(requestCode==7){
			if(resultCode==8){
				String address = data.getStringExtra("input_key");
				tv_xianjudi.setText(address);
			}
		}else if(requestCode==13 ){
			if(resultCode == Activity.RESULT_OK){
				// Each map extra is copied into the holder, overwriting the previous pick.
				mServiceAddBean.name = data.getStringExtra("name");
				mServiceAddBean.pro_city_area = data.getStringExtra("pro_city_area");
				mServiceAddBean.detail_add = data.getStringExtra("detail_add");
				mServiceAddBean.lat = data.getStringExtra("lat");
				mServiceAddBean.lng = data.getStringExtra("lng");
				// Only detail_add and name are shown, joined by two spaces, and that text is saved
				// as mapaddress. The other picked values are kept in mServiceAddBean.
				tv_huji.setText(mServiceAddBean.detail_add + "  "+  mServiceAddBean.name);
				// A null value with type 0 means the success callback updates no view, since
				// tv_huji already holds the text that is sent.
				httpRequest(String.format("{%s:\"%s\"}", "mapaddress", tv_huji.getText()), null, 0);
			}
		}
	}
	// The cast truncates, so a 1079 px wide screen gives 863 px, not 863.2.
	public static int getDialogWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.widthPixels * 0.8);
	}

	// type selects which view is updated after the server replies: 1 is sex, 2 is birthday, 3 is
	// education, any other (the map address, shown already) none. The view changes only when
	// result is "1". A missing result key is only logged, and onFailure shows nothing.
	private void httpRequest(String data, final String value, final int type) {
		// Carries the same authentication fields as getinitZiliao: uid and token from the stored
		// preferences, plus device, time and sign from NetTools.getmap. Only the data field is
		// extra.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("data", data);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(getActivity(), "setvcard.action", requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response》》》》》》", response.toString());
						try {
							// Any result other than "1" leaves the old text in place and shows the
							// failure toast.
							if (response.getString("result").equals("1")) {
								if (type == 1) {
									tv_xingbie.setText(value);
								} else if (type == 2) {
									tv_chusheng.setText(value);
								} else if (type == 3) {
									tv_xueli.setText(value);
								}
							} else {
								showToast("提交失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}
				});
	}
	// Posts through a Handler built on the calling thread's looper, and builds the toast on the
	// application context rather than the activity.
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
	// Builds a date wheel that starts at today's date, with Calendar.MONTH passed unchanged, and a
	// dialog whose cancel button does nothing beyond what MyAlertDialog itself does.
	private void selectAge() {
		View timepickerview1 = LayoutInflater.from(getActivity()).inflate(R.layout.timepickerliu, null);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		wheelMain = new WheelMain(timepickerview1);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder().setTitle("生日").setView(timepickerview1).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.setPositiveButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel text is parsed as yyyy-MM-dd at local midnight. Today gives 00:00,
				// earlier than now, so it passes; tomorrow is later than now and gets the toast. A
				// parse failure is only logged and sends nothing.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try {
					long times = df.parse(wheelMain.getTime()).getTime();
					if (times >= System.currentTimeMillis()) {
						ToastUtil.toasts(getActivity(), "生日必须小于当前时间");
					} else {
						// The same wheel string is sent to the server and later shown in
						// tv_chusheng on success.
						httpRequest(String.format("{%s:\"%s\"}", "birthday",wheelMain.getTime()), wheelMain.getTime(), 2);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}
	// Checks the views in a fixed order and stops at the first empty one, so only one hint toast
	// shows per tap.
	private boolean isxiayibu() {
		if (TextUtils.isEmpty(tv_xingming.getText())) {
			showToast("完善姓名");
			return false;
		}
		if (TextUtils.isEmpty(tv_xingbie.getText())) {
			showToast("完善性别");
			return false;
		}
		if (TextUtils.isEmpty(tv_chusheng.getText())) {
			showToast("完善出生日期");
			return false;
		}
		if (TextUtils.isEmpty(tv_xueli.getText())) {
			showToast("完善学历");
			return false;
		}
		if (TextUtils.isEmpty(tv_huji.getText())) {
			showToast("完善现居地");
			return false;
		}
		if (TextUtils.isEmpty(tv_xiangxidizhi.getText())) {
			showToast("完善详细地址");
			return false;
		}
		if (TextUtils.isEmpty(tv_touxiang.getText())) {
			showToast("完善头像");
			return false;
		}
		if (TextUtils.isEmpty(tv_xianjudi.getText())) {
			showToast("完善户籍");
			return false;
		}
		return true;
	}
	// Holds the last parsed card; only getinitZiliao's success callback assigns it.
	private BaoMuUser baomuuser;
	// Fetches the saved card once per view creation. On result "1", fastjson maps the data string
	// to BaoMuUser and each field is copied to its view; any other result changes nothing.
	private void getinitZiliao() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(getActivity(), "searchvcard.action", requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getString("result").equals("1")) {
								baomuuser = JSON .parseObject(response.getString("data"),BaoMuUser.class);
								System.out.println("网络返回的数据："+response.getString("data"));
								tv_xingming.setText(baomuuser.getName());
								tv_xingbie.setText(baomuuser.getSex());
								tv_chusheng.setText(baomuuser.getBirthday());
								tv_xueli.setText(baomuuser.getEducation());
								tv_huji.setText(baomuuser.getMapaddress());
								tv_xiangxidizhi.setText(baomuuser.getAddress());
								tv_xianjudi.setText(baomuuser.getCensus());
								System.out.println("默认图片url："+baomuuser.getLargeavatar());
								/* 如果有效就填上完成 */
								if (!TextUtils.isEmpty(baomuuser.getLargeavatar())&&
										!baomuuser.getLargeavatar().equals("http://203.0.113.10/group2/M00/00/04/CqHHj1anHX2ASRdjAAA3EEQ-42c145.jpg")) {
									// A blank avatar URL, or one equal to the fixed URL above,
									// leaves tv_touxiang as the layout set it, so the avatar check
									// in isxiayibu depends on that text.
									tv_touxiang.setText("完成");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	 // Hides the completion hint and shows err_tishi with the intent's reason extra; the action
	 // check repeats the filter used at registration.
	 private class MyReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("个人信息")) {
					wanshan_tishi.setVisibility(View.GONE);
					err_tishi.setVisibility(View.VISIBLE);
					err_tishi.setText(intent.getStringExtra("reason"));
				}
			}
			
		}
     private ServiceAddBean mServiceAddBean = new ServiceAddBean();
     // Plain holder for the last map pick; its fields stay null until an activity started with
     // request 13 returns RESULT_OK.
     class ServiceAddBean{
    	 String name;
    	 String pro_city_area;
    	 String detail_add;
    	 String lat;
    	 String lng;
     }
}
