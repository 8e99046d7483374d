/*
 * Fragment for the service-info step of a profile. The user picks a profession and a skill level
 * from pick dialogs, and a specialty and a service area in separate activities. Profession, level
 * and specialty are each saved to the server at once through httpRequest(), and a view changes
 * only after the server accepts it. The next button first checks that all four views have text,
 * then refetches the profile to check the personal fields, and only then submits it for review. A
 * broadcast receiver, live from onCreate to onDestroy, can swap the hint line for an error reason
 * sent by other code.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.activity.SeleShanChangActivity;
import com.garmenia.jinmuzhi.ui.activity.ShowFuWuQuYuActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.PickDialog;
import com.garmenia.views.PickDialogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FuWuFragment extends Fragment implements View.OnClickListener{
	RelativeLayout layout_zhiye,layout_dengji,layout_shanchagn,layout_fuwuquyu;
	Button xiayibu;
	/**
	 * Shared by onClick() and dialog(): it is cleared and refilled from a string array on each
	 * tap, and the pick dialog's item callback reads the chosen entry from it by position.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private PickDialog pickDialog;
	TextView tv_dengji,tv_shanchang,tv_fuwuquyu,tv_zhiye;
	private BaoMuUser baomuuser;
	TextView err_tishi,wanshan_tishi;
	/**
	 * A single Toast reused by showToast(), so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private Toast mToast;
	MyReceiver receiver;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Registered in onCreate and unregistered in onDestroy, so the pairing covers the
		// fragment's whole life rather than just its view.
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter("服务信息");
		getActivity().registerReceiver(receiver, filter);
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fuwu_xinxi, container, false);
		Log.i("taf", "onCreateView");
		// The profile fetch must follow init(), because its callback writes into the TextViews
		// bound there; it runs again each time the view is recreated.
		init(view);
		getGerenZiliao();
		return view;
	}

	private void init(View view) {
		layout_zhiye = (RelativeLayout) view.findViewById(R.id.layout_zhiye);
		layout_zhiye.setOnClickListener(this);
		layout_dengji = (RelativeLayout) view.findViewById(R.id.layout_dengji);
		layout_dengji.setOnClickListener(this);
		layout_shanchagn = (RelativeLayout) view.findViewById(R.id.layout_shanchagn);
		layout_shanchagn.setOnClickListener(this);
		layout_fuwuquyu = (RelativeLayout) view.findViewById(R.id.layout_fuwuquyu);
		layout_fuwuquyu.setOnClickListener(this);
		xiayibu=(Button)view.findViewById(R.id.xiayibu);
		xiayibu.setOnClickListener(this);
		tv_dengji=(TextView)view.findViewById(R.id.tv_dengji);
		tv_shanchang=(TextView)view.findViewById(R.id.tv_shanchang);
		tv_fuwuquyu=(TextView)view.findViewById(R.id.tv_fuwuquyu);
		tv_zhiye=(TextView)view.findViewById(R.id.tv_zhiye);
		err_tishi=(TextView)view.findViewById(R.id.err_tishi);
		wanshan_tishi=(TextView)view.findViewById(R.id.wanshan_tishi);
	}

	@Override
	public void onClick(View v) {
		list.clear();
		switch (v.getId()) {
		case R.id.layout_zhiye:
			Collections.addAll(list, getResources().getStringArray(R.array.zhiyelist));
			dialog(list, 1);
			break;
		case R.id.layout_dengji:
			Collections.addAll(list, getResources().getStringArray(R.array.jinengdengji));
			dialog(list,2);
			break;
		case R.id.layout_shanchagn:
			// Specialty options depend on the profession, so the profession text is passed to the
			// picker and this step is blocked while it is blank.
			if(tv_zhiye.getText().equals("")){
				showToast("请先选择职业");
			}else{
			Intent intent=new Intent(getActivity(),SeleShanChangActivity.class);
			intent.putExtra("profession", tv_zhiye.getText());
			// Request codes 1 and 3 are the ones onActivityResult() handles.
			startActivityForResult(intent, 1);
			}
			break;
		case R.id.layout_fuwuquyu:
			Intent intent1=new Intent(getActivity(),ShowFuWuQuYuActivity.class);
			intent1.putExtra("edit", true);
			startActivityForResult(intent1, 3);
			break;
		case R.id.xiayibu:
			if(isxiayibu()){
				getGerenZiliaoiswancheng();
			}	
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1){
			if(resultCode==2){
				String shanchang=data.getStringExtra("shanchang");
			// For a specialty "x" the payload is {goodat:"x"}, with the key left unquoted, and the
			// same format is used for profession and level.
			httpRequest(String.format("{%s:\"%s\"}", "goodat",shanchang),shanchang,3);
			}
		}else if(requestCode==3){
			getGerenZiliao();
			if(resultCode==4){
				tv_fuwuquyu.setText("完成");
			
			}
			
		}
	}
	/**
	 * type 1 saves the picked entry as profession and type 2 as level. The picked text is both the
	 * JSON value sent and what is shown once the server accepts it.
	 */
	private void dialog(final ArrayList<String> list, final int type) {
		pickDialog = new PickDialog(getActivity(), getString(R.string.title),new PickDialogListener() {
			@Override
			public void onRightBtnClick() {

			}

			@Override
			public void onLeftBtnClick() {

			}

			@Override
			public void onListItemLongClick(int position, String item) {

			}

			@Override
			public void onListItemClick(int position, String item) {

				switch (type) {

				case 1:
					httpRequest(String.format("{%s:\"%s\"}", "profession",
							list.get(position)), list.get(position), type);
					break;
				case 2:
					httpRequest(String.format("{%s:\"%s\"}", "level", list.get(position)),
							list.get(position), type);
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
	/**
	 * Posts one profile field as JSON in data, along with uid, token, device, time and sign. type
	 * selects the view to update: 1 is profession, 2 is level and 3 is specialty. The update
	 * happens only when the result is "1", so a rejected change leaves the old text on screen.
	 */
	private void httpRequest(String json,final String value,final  int type){
		final RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication
				.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication
				.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("data", json);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(getActivity(), "setvcard.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response》》》》》》", response.toString());
						try {
						
								if((response.getString("result")).equals("1")){
									if(type==1){
										tv_zhiye.setText(value);
										// A new profession clears the specialty, so isxiayibu()
										// blocks the next step until a specialty is picked again
										// for that profession.
										tv_shanchang.setText("");
									}else if(type==2){
										tv_dengji.setText(value);
									}else if(type==3){
										// Specialty and service area show a fixed completion
										// marker rather than their values.
										tv_shanchang.setText("完成");
									}
									
								}else {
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
	/**
	 * Checks profession, level, specialty and area in that order and toasts only the first blank
	 * one; it returns true only when all four have text.
	 */
	private boolean isxiayibu(){
		boolean canNext=false;
		if(TextUtils.isEmpty(tv_zhiye.getText())){
			showToast("请选择职业");
		}else if(TextUtils.isEmpty(tv_dengji.getText())){
			showToast("请选择等级");
		}else if(TextUtils.isEmpty(tv_shanchang.getText())){
			showToast("请选择擅长");
		}else if(TextUtils.isEmpty(tv_fuwuquyu.getText())){
			showToast("请选择区域");
		}else{
			canNext=true;
		}
		return canNext;
		
	}
	protected void showToast(final String content) {
		// The Handler is bound to the calling thread's looper and defers the toast to it. The
		// toast uses the application context, so it does not need the fragment to be attached.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if(mToast==null){
					mToast=Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
				}else{
					mToast.setText(content);
				}
				mToast.show();
			}
		});
		
	}
	/**
	 * Prefills from the server profile: profession and level show their values, while specialty
	 * and area show a completion marker. Only the area is cleared when its value is empty; the
	 * others keep whatever text is already shown.
	 */
	private void getGerenZiliao(){
		final RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication
				.getInstance_2().getPerferceMap().get("uid"));
		
		requestParams.put("token", MyApplication
				.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(getActivity(), "searchvcard.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Any result other than "1" leaves the views as they were.
							if((response.getString("result")).equals("1")){
								 baomuuser = JSON.parseObject(response.getString("data"), BaoMuUser.class);

									if(!TextUtils.isEmpty(baomuuser.getProfession())){
										tv_zhiye.setText(baomuuser.getProfession());
									}
									if(!TextUtils.isEmpty(baomuuser.getLevel())){
										tv_dengji.setText(baomuuser.getLevel());
									}
									if(!TextUtils.isEmpty(baomuuser.getGoodat())){
										tv_shanchang.setText("完成");
									}
									if(!TextUtils.isEmpty(baomuuser.getServingarea())){
										tv_fuwuquyu.setText("完成");
									}else{
										tv_fuwuquyu.setText("");
									}
									
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	
	}
	/**
	 * Runs only after isxiayibu() passes. It refetches the profile and requires name, sex,
	 * birthday, education, household address and three document URLs in that order, toasting the
	 * first one missing; only a complete profile reaches commitShenHe().
	 */
	private void getGerenZiliaoiswancheng(){
		final RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication
				.getInstance_2().getPerferceMap().get("uid"));
		
		requestParams.put("token", MyApplication
				.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(getActivity(), "searchvcard.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if((response.getString("result")).equals("1")){
								 baomuuser = JSON.parseObject(response.getString("data"), BaoMuUser.class);
								 if(TextUtils.isEmpty(baomuuser.getName())){
										showToast("请完善姓名");
									}else if(TextUtils.isEmpty(baomuuser.getSex())){
										showToast("请完善性别");
									}else if(TextUtils.isEmpty(baomuuser.getBirthday())){
										showToast("请完善生日");
									}else if(TextUtils.isEmpty(baomuuser.getEducation())){
										showToast("请完善学历");
									}else if(TextUtils.isEmpty(baomuuser.getAddress())){
										showToast("请完善户籍地址");
									}else if(TextUtils.isEmpty(baomuuser.getIdcardurl())){
										showToast("请完善身份证");
									}else if(TextUtils.isEmpty(baomuuser.getHealthurl())){
										showToast("请完善健康证");
									}else if(TextUtils.isEmpty(baomuuser.getTrainurl())){
										showToast("请完善职业培训证");
									}else{
									commitShenHe();
									}

								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * Submits the profile for review. On result "1" it hands control to the application's
	 * xiayibu(3); any other result shows a failure toast.
	 */
	private void commitShenHe(){
		final RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication
				.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication
				.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(getActivity(), "submitreview.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response》》》》》》", response.toString());
						try {
						
								if((response.getString("result")).equals("1")){
									MyApplication.getInstance_2().xiayibu(3);
								}else {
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
	/**
	 * On the service-info broadcast it hides the completion hint and shows the reason extra in the
	 * error line; a missing reason shows an empty line.
	 */
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("服务信息"))
			{
				wanshan_tishi.setVisibility(View.GONE);
				err_tishi.setVisibility(View.VISIBLE);
				err_tishi.setText(intent.getStringExtra("reason"));
			}
		}
	}
}
