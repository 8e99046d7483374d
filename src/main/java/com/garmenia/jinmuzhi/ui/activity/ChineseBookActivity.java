/*
 * Runs the registration pages for a user's personal, certificate and service details plus a
 * completion page, shown in a pager that cannot be swiped. The radio tabs and the pager keep each
 * other in step, and a broadcast with the "xiayibu" action moves the pager forward. The launching
 * intent's "status" extra picks the start state: "ing" opens the last page, "no" and "fail"
 * disable the last tab, and "fail" also sends each rejection reason to the pages and shows the
 * failure text. The title bar's refresh button logs in again and acts on the review result the
 * server returns.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.jinmuzhi.bean.ErrBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.SplashActivity;
import com.garmenia.jinmuzhi.ui.fragment.FuWuFragment;
import com.garmenia.jinmuzhi.ui.fragment.GeRenXinxiFragment;
import com.garmenia.jinmuzhi.ui.fragment.ZhengjianXinxiFragment;
import com.garmenia.jinmuzhi.ui.fragment.ZhuCeWancFragment;
import com.garmenia.jinmuzhi.utils.DES;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhi.utils.SysTermTools;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ChineseBookActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_toptablehost;
	JazzyViewPager viewpager;
	TitleBarView chinese_book_head;
	protected ImageLoader mImageLoader = new ImageLoader(this);
	/**
	 * Pages in pager order: personal, certificates, services, completion. getItem returns these
	 * same instances, so the list must be filled before the adapter is attached.
	 */
	ArrayList<Fragment> listfragment = new ArrayList<Fragment>();
	private PreferenceUtils preferences;
	private TextView textCheckFail;
	private RadioButton rb_discuss;
	MyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_book_main);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		// 注册广播接收器
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("xiayibu");
		registerReceiver(receiver, filter);
		setupView();
		addFragment();
		FragmentPagerAdapter fra_adapt = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			// Left empty, so the adapter never detaches a page's fragment once it has been added.
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

			}

			@Override
			public int getCount() {
				return listfragment.size();
			}

			@Override
			public Fragment getItem(int position) {
				return listfragment.get(position);
			}
		};
		viewpager.setAdapter(fra_adapt);
		// All four pages stay made, so each page's receiver is there for its rejection reason.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onPageSelected(int position) {
				((RadioButton) rg_toptablehost.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		String type = getIntent().getStringExtra("status");
		// With status "ing" the user lands directly on the completion page.
		if(type.equals("ing"))
			viewpager.setCurrentItem(3);
	}

	private void setupView() {

		chinese_book_head = (TitleBarView) findViewById(R.id.chinese_book_head);
		chinese_book_head.getLeftBtn().setVisibility(View.GONE);
		// Refresh reruns loginhttpMan, which fetches the current review status.
		chinese_book_head.getRightBtn().setText("刷新");
		chinese_book_head.getRightBtn().setVisibility(View.VISIBLE);
		chinese_book_head.getCenterTitle().setText("个人信息");
		chinese_book_head.getRightBtn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loginhttpMan();
					}
				});

		viewpager = (JazzyViewPager) findViewById(R.id.industry_new_viewpager);
		// Pages change only through the tabs, the broadcast receiver or code, not by swiping.
		viewpager.setPagingEnabled(false);
		rb_discuss = (RadioButton) findViewById(R.id.rb_discuss);
		rg_toptablehost = (RadioGroup) findViewById(R.id.rg_toptablehost);
		rg_toptablehost.setOnCheckedChangeListener(this);
		textCheckFail = (TextView) findViewById(R.id.text_check_fail);
		String type = getIntent().getStringExtra("status");
		// Blocks jumping to the completion page until the review is pending or passed.
		if(type.equals("no")||type.equals("fail"))
			rb_discuss.setEnabled(false);
		if (type.equals("fail")){
			String msg = getIntent().getStringExtra("msg");
			String failmsg = getIntent().getStringExtra("failmsg");
			ArrayList<ErrBean> errlist = new ArrayList<ErrBean>();
			// msg is a JSON array of ErrBean entries, each with an item and a reason. An empty msg
			// skips the reasons, but the failure text below is still shown.
			if (!"".equals(msg)) {
				errlist = (ArrayList<ErrBean>) JSON.parseArray(msg,ErrBean.class);
				final ArrayList<ErrBean> errs = errlist;
				// The pages register their receivers in their onCreate, once the pager has laid
				// them out: the reasons are sent after that.
				viewpager.post(new Runnable() {
					@Override
					public void run() {
						// Runs the pager's queued fragment additions now, so every page exists
						// before Err is called for it.
						getSupportFragmentManager().executePendingTransactions();
						for (int i = 0; i < errs.size(); i++) {
							MyApplication.getInstance_2().Err(
									errs.get(i).getItem(), errs.get(i).getReason());
						}
					}
				});
			}
			textCheckFail.setVisibility(View.VISIBLE);
			textCheckFail.setText(failmsg);
		}
	}

	/**
	 * Insertion order sets each page's index, which onCheckedChanged, onPageSelected and the
	 * receiver rely on.
	 */
	public void addFragment() {
		GeRenXinxiFragment fragment = new GeRenXinxiFragment();
		listfragment.add(fragment);
		ZhengjianXinxiFragment fragment2 = new ZhengjianXinxiFragment();
		listfragment.add(fragment2);
		FuWuFragment fragment3 = new FuWuFragment();
		listfragment.add(fragment3);
		ZhuCeWancFragment fragment4 = new ZhuCeWancFragment();
		listfragment.add(fragment4);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps tab ids to page indexes. Page 0 is rb_gchat, not rb_act.
		switch (checkedId) {
		case R.id.rb_act:
			viewpager.setCurrentItem(1);
			break;
		case R.id.rb_gchat:
			viewpager.setCurrentItem(0);
			break;
		case R.id.rb_dynamic:
			viewpager.setCurrentItem(2);
			break;
		case R.id.rb_discuss:
			viewpager.setCurrentItem(3);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}

	/**
	 * Sends a login with the stored user name and password, device data and a time and sign pair
	 * from NetTools.getmap. The reply's verify block tells the activity which review state to
	 * show.
	 */
	private void loginhttpMan() {

		Map<String, String> map = SysTermTools.getPhoneInfo(this);
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("username",
				preferences.getString("Login_uname", ""));
		requestParams
				.put("version", preferences.getString("versoin", ""));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", JPushInterface.getRegistrationID(getApplication()));
		requestParams.put("os", "android");
		// If encryption throws, no passwd parameter is added, but the request is still sent.
		try {
			requestParams.put("passwd",
					DES.encryptDES(preferences.getString("Login_upwd", ""),
							"CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestParams.put("downfrom", "tengxun");
		requestParams.put("sdkversion", map.get("sdkVersion"));
		requestParams.put("model", map.get("model"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "login.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {

						// Clears the old failure banner on every successful reply. Only the "fail"
						// branch shows it again.
						textCheckFail.setVisibility(View.GONE);
						try {
							// Only result "1" is acted on. Other results, JSON errors and failed
							// requests (onFailure is empty) change nothing on screen.
							if (response.getString("result").equals("1")) {
								try {
									JSONObject verify = response.getJSONObject("data").getJSONObject("verify");
									String status = verify.getString("result");
									verify.getString("msg");
									if(status.equals("ing")){
										Toast.makeText(ChineseBookActivity.this, "正在审核中...", Toast.LENGTH_SHORT).show();
									}else if(status.equals("fail")){
										// For a "fail" status, msg is an array. For example,
										// entries {item:A, reason:r1} and {item:B, reason:r2}
										// become "A:r1==B:r2", and each entry is also passed to
										// Err.
										StringBuffer strbuf = new StringBuffer();
										JSONArray array = verify.getJSONArray("msg");
										if(array.length()>0){
											for(int i=0;i<array.length();i++){
												JSONObject err = array.getJSONObject(i);
												MyApplication.getInstance_2().Err(err.getString("item"), err.getString("reason"));
												strbuf.append(err.getString("item"));
												strbuf.append(":");
												strbuf.append(err.getString("reason"));
												if(i!=array.length()-1)
													strbuf.append("==");
											}
										}
										// Returns to the first page so the user can start
										// correcting entries.
										viewpager.setCurrentItem(0);
										Toast.makeText(ChineseBookActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
										textCheckFail.setVisibility(View.VISIBLE);
										textCheckFail.setText(strbuf.toString());
									}else if(status.equals("no")){
										Toast.makeText(ChineseBookActivity.this, "请先提交审核", Toast.LENGTH_SHORT).show();
									}else if(status.equals("success")){
										Toast.makeText(ChineseBookActivity.this, "恭喜审核通过！", Toast.LENGTH_SHORT).show();
										// Once approved, the app restarts from SplashActivity and
										// this activity is closed.
										Intent intent = new Intent(
												ChineseBookActivity.this,
												SplashActivity.class);
										startActivity(intent);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable e, JSONArray errorResponse) {
					}

				});

	}

	/**
	 * Listens for the "xiayibu" action that pages send to move the user to the next step.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("xiayibu")) {
				// A missing extra gives 0, which is ignored. Only 1 to 3 move the pager, so page 0
				// cannot be reached this way.
				int num = intent.getIntExtra("xiayibu", 0);
				switch (num) {
				case 1:
					viewpager.setCurrentItem(1);
					break;
				case 2:
					viewpager.setCurrentItem(2);
					break;
				case 3:
					viewpager.setCurrentItem(3);
					break;
				default:
					break;
				}
			}
		}

	}

	
}
