/*
 * Shows one order's details. The order number arrives as the "orderid" intent extra and is posted,
 * with uid and the device, time and sign values, to orderdetail.action while a progress dialog is
 * shown. When the result is "1", fields of the data object fill twelve TextViews. Otherwise, or on
 * a network failure, the dialog is dismissed and a toast is shown. showToast reuses one Toast
 * across messages.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.DialogUtil;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 *
 */
public class OrderDetail extends Activity {
	private Toast mToast;
	TextView order_id,order_zhuangtai,order_jine,order_youhui,name_ayi,lianxi,
	shangmen,taocan,adderss,number,teshu,adderss_beizhu;
	/**
	 * Order number from the launching intent; it is sent to the server under the key orderno.
	 */
	String orderid;
	Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		// Created here and shown just before httpRequest, so it stays up for the whole request.
		// Each callback dismisses it only if it is still showing.
		progressDialog = DialogUtil.getCenterProgressDialog(this, "请稍后..", true);

		
		orderid=getIntent().getStringExtra("orderid");
	
		order_id=(TextView) findViewById(R.id.order_id);         		//订单编号
		order_zhuangtai=(TextView) findViewById(R.id.order_zhuangtai);  //订单状态
		order_jine=(TextView) findViewById(R.id.order_jine); 			//订单金额
		order_youhui=(TextView) findViewById(R.id.order_youhui);		//优惠券抵扣
		name_ayi=(TextView) findViewById(R.id.name_ayi);						//阿姨姓名
		lianxi=(TextView) findViewById(R.id.lianxi);					//联系电话
		shangmen=(TextView) findViewById(R.id.shangmen); 				//上门时间
		taocan=(TextView) findViewById(R.id.taocan);				//套餐内容
		adderss=(TextView) findViewById(R.id.adderss);						//上门地址
		number=(TextView) findViewById(R.id.number); 					//宝宝数量
		teshu=(TextView) findViewById(R.id.teshu);					//特殊情况描述
		adderss_beizhu=(TextView) findViewById(R.id.adderss_beizhu); 					//地址备注
		

		
		findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressDialog.show();
		httpRequest();
	}



	private void httpRequest(){
		// 创建请求参数对象
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		
		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("orderno",orderid);
		requestParams.put("device",  map_all.get("device"));
		requestParams.put("time",  map_all.get("time"));
		requestParams.put("sign",  map_all.get("sign"));
		
		HttpRestClient.postHttpHuaShangha(this, "orderdetail.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						Log.e("mWeixinPayIdresponse>>>>>", response.toString());
						try {
							// response.get returns the raw value and the literal "1" is compared
							// against it. Only the string "1" matches, so a numeric 1 would take
							// the failure branch.
							if("1".equals(response.get("result"))){
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// Each field is read from the data object in turn. If a key is
								// missing, JSONException stops the sequence: fields already set
								// keep their new text and the rest keep the layout's text.
								order_id.setText(response.getJSONObject("data").getString("orderno"));
								teshu.setText(response.getJSONObject("data").getString("desc"));
								adderss.setText(response.getJSONObject("data").getString("address"));
								order_zhuangtai.setText(response.getJSONObject("data").getString("status"));
			    				order_jine.setText(response.getJSONObject("data").getString("money"));
			    				order_youhui.setText(response.getJSONObject("data").getString("couponmoney"));
			    				name_ayi.setText(response.getJSONObject("data").getString("username"));
			    				lianxi.setText(response.getJSONObject("data").getString("userphone"));
			    				shangmen.setText(response.getJSONObject("data").getString("datetime"));
			    				number.setText(response.getJSONObject("data").getString("babycount"));
			    				// The package content shows the count with the unit 次 appended.
			    				// For example, a totalcount of "4" displays as "4次".
			    				taocan.setText(response.getJSONObject("data").getString("totalcount")+"次");
			    				adderss_beizhu.setText(response.getJSONObject("data").getString("addressdetail"));
			    			
							}else{
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								showToast("请求数据失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// This overload receives the failure body as a String and shows it directly as
					// the toast text.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showToast(content);
					}
				});
	}
	
	/**
	 * Posts to a Handler on the calling thread's Looper. mToast is created once from the
	 * application context and later only has its text replaced, so a new message takes over the
	 * one on screen.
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
}
