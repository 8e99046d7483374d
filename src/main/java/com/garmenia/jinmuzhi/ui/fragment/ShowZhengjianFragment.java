/*
 * Shows which of six certificate documents the current user has uploaded, and lets them open a
 * viewer for each one. On creation it binds the views. It then asks the searchvcard.action
 * endpoint for the user's profile and marks each row "完成" when the matching URL in the reply is
 * non-empty. Tapping a row starts ShowIdCardActivity with an odd request code, and a result of
 * that code plus one also marks the row. The six row TextViews act as shared state: isxiayibu
 * reads their text to decide whether the next-step button may advance.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.garmenia.jinmuzhi.ui.activity.ShowIdCardActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowZhengjianFragment extends Fragment implements View.OnClickListener {

	private PullToRefreshListView lvMyOrder;
	private List<OrderItem> orderItemList;

	private boolean isRefreshing = true;
	private boolean isFirstRefresh = true;
	private SharedPreferences sp;

	
	/**
	 * The next-step button starts hidden in init, and its click passes only once isxiayibu accepts
	 * all six rows.
	 */
	Button xiayibu;
	TextView err_tishi;
	TextView wanshan_tishi;


	/**
	 * Each RelativeLayout is a clickable row, and its paired TextView holds the status text that
	 * isxiayibu inspects.
	 */
	RelativeLayout layout_shenfen;
	TextView tv_shenfen;
	RelativeLayout layout_shanggang;
	TextView tv_shanggang ;
	RelativeLayout layout_jiankang;
	TextView tv_jiankang;
	RelativeLayout layout_wufanzui;
	TextView tv_wufanzui;
	RelativeLayout layout_jiashudanbao;
	TextView tv_jiashudanbao;
	RelativeLayout layout_zhiye;
	TextView tv_zhiye;



	/**
	 * Holds the most recent profile parsed from a successful searchvcard.action reply; it stays
	 * null until one arrives.
	 */
	private BaoMuUser baomuuser;
	/**
	 * Created lazily on first use, then reused and reconfigured on each showProgressDialog call.
	 */
	private ProgressDialog progDialog = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.zhengjian_xinxi, container,
				false);
		Log.i("taf", "onCreateView");
		init(view);
		// Runs after init so the status TextViews already exist when the asynchronous reply sets
		// their text.
		getGerenZiliao();
		return view;
	}

	private void init(View view) {
		layout_shenfen = (RelativeLayout) view.findViewById(R.id.layout_shenfen);
		layout_shenfen.setOnClickListener(this);
		 layout_shanggang = (RelativeLayout) view.findViewById(R.id.layout_shanggang);
		 layout_shanggang.setOnClickListener(this);
		 layout_jiankang = (RelativeLayout) view.findViewById(R.id.layout_jiankang);
		 layout_jiankang.setOnClickListener(this);
		 layout_wufanzui = (RelativeLayout) view.findViewById(R.id.layout_wufanzui);
		 layout_wufanzui.setOnClickListener(this);
		 layout_jiashudanbao = (RelativeLayout) view.findViewById(R.id.layout_jiashudanbao);
		 layout_jiashudanbao.setOnClickListener(this);
		 layout_zhiye = (RelativeLayout) view.findViewById(R.id.layout_zhiye);
		 layout_zhiye.setOnClickListener(this);
		 
		xiayibu = (Button) view.findViewById(R.id.xiayibu);
		xiayibu.setOnClickListener(this);
		xiayibu.setVisibility(View.GONE);
		tv_shenfen = (TextView) view.findViewById(R.id.tv_shenfen);
		tv_shanggang = (TextView) view.findViewById(R.id.tv_shanggang);
		tv_jiankang = (TextView) view.findViewById(R.id.tv_jiankang);
		tv_wufanzui = (TextView) view.findViewById(R.id.tv_wufanzui);
		tv_jiashudanbao = (TextView) view.findViewById(R.id.tv_jiashudanbao);
		tv_zhiye = (TextView) view.findViewById(R.id.tv_zhiye);
		err_tishi=(TextView) view.findViewById(R.id.err_tishi);
		wanshan_tishi=(TextView) view.findViewById(R.id.wanshan_tishi);
		wanshan_tishi.setVisibility(View.GONE);
		
	}
	
	
	@Override
	public void onClick(View v) {
		// Each document row sends a type extra, named after the matching BaoMuUser URL field, and
		// its own odd request code (1, 3, 5, 7, 9, 11). onActivityResult relies on this mapping to
		// know which row to update.
		switch (v.getId()) {
		// 身份证
		case R.id.layout_shenfen:
			Intent shenfenIntent = new Intent(getActivity(),
					ShowIdCardActivity.class);
			shenfenIntent.putExtra("type", "idcardurl");
			startActivityForResult(shenfenIntent, 1);
			break;
		// 上岗证
		case R.id.layout_shanggang:
			Intent shanggangintent = new Intent(getActivity(),
					ShowIdCardActivity.class);
			shanggangintent.putExtra("type", "postsurl");
			startActivityForResult(shanggangintent, 3);
			break;
		// 健康证
		case R.id.layout_jiankang:
			Intent jiankangIntent = new Intent(getActivity(),
					ShowIdCardActivity.class);
			jiankangIntent.putExtra("type", "healthurl");
			startActivityForResult(jiankangIntent, 5);
			break;
		// 无犯罪
		case R.id.layout_wufanzui:
			Intent wufanzuiIntent = new Intent(getActivity(),
					ShowIdCardActivity.class);
			wufanzuiIntent.putExtra("type", "crimeurl");
			startActivityForResult(wufanzuiIntent, 7);
			break;
		// 家属担保
		case R.id.layout_jiashudanbao:
			Intent jiashudanbaoIntent = new Intent(getActivity(),
					ShowIdCardActivity.class);
			jiashudanbaoIntent.putExtra("type", "familyurl");
			startActivityForResult(jiashudanbaoIntent, 9);

			break;
		// 职业培训
		case R.id.layout_zhiye:
			Intent zhiyeIntent = new Intent(getActivity(),
					ShowIdCardActivity.class);
			zhiyeIntent.putExtra("type", "trainurl");
			startActivityForResult(zhiyeIntent, 11);
			break;
		case R.id.xiayibu:
			// 判断是否提交完资料
			if (isxiayibu()) {
				// Only reached when every row has non-empty status text.
				MyApplication.getInstance_2().xiayibu(2);
			}

			break;
		default:
			break;
		}
	}
	
	  @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	// Any other pair is ignored, such as a cancelled viewer or a result that is not
	    	// request code plus one, and the row keeps its text. Example: request 5 returning 6
	    	// marks the health certificate row; request 5 returning 0 changes nothing.
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// a finished upload answers with the request code plus one
	    	if (requestCode == 1) {
	            if (resultCode == 2) {
	            	tv_shenfen.setText("完成");
	            }
	        }
	    	else if (requestCode == 3) {
	            if (resultCode == 4) {
	            	tv_shanggang.setText("完成");
	            }
	        }
	    	else if (requestCode == 5) {
	            if (resultCode == 6) {
	            	tv_jiankang.setText("完成");
	            }
	        }
	    	else if (requestCode == 7) {
	            if (resultCode == 8) {
	            	tv_wufanzui.setText("完成");
	            }
	        }
	    	else if (requestCode == 9) {
	            if (resultCode == 10) {
	            	tv_jiashudanbao.setText("完成");
	            }
	        }
	    	else if (requestCode == 11) {
	            if (resultCode == 12) {
	            	tv_zhiye.setText("完成");
	            }
	        }
	    }

	
	private void showProgressDialog() {
		if (progDialog == null) {
			progDialog = new ProgressDialog(getActivity());
		}
		// Settings are reapplied on every call, so the reused dialog always spins and can be
		// closed with the back key but not by touching outside.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("请稍后...");
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}

	/**
	 * Safe to call before any dialog exists, because the null check skips dismissal.
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	private void initdata() {
		RequestParams params = new RequestParams();

		// NetTools.getmap supplies the device, time and sign values that each request here sends
		// alongside the stored uid.
		Map<String, String> map_all = NetTools.getmap(getActivity());
		params.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		// The reply is only logged; neither callback changes any view or field.
		HttpRestClient.getHttpShortCard(getActivity(), "income.action", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response》》》》》》", response.toString());

					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}
				});
	}
	
	/**
	 * 得到个人资料查看身份
	 */
	private void getGerenZiliao() {
		// Unlike initdata, this request also sends the stored token taken from the same preference
		// map as uid.
		RequestParams params = new RequestParams();

		Map<String, String> map_all = NetTools.getmap(getActivity());
		params.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		params.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));

		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		// Only onSuccess is overridden, so a failed request leaves every row as the layout defined
		// it.
		HttpRestClient.getHttpShortCard(getActivity(), "searchvcard.action",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The result field is compared as the string "1"; any other value
							// skips parsing and leaves the rows untouched.
							if (response.getString("result").equals("1")) {

								// fastjson maps the data object onto BaoMuUser by field name.
								baomuuser = JSON.parseObject(
										response.getString("data"),
										BaoMuUser.class);
								// Rows are only ever set to "完成" here, never cleared, so a
								// document missing from the reply keeps whatever text the row
								// already had.
								if(!TextUtils.isEmpty(baomuuser.getIdcardurl())){
									tv_shenfen.setText("完成");
								}
								if(!TextUtils.isEmpty(baomuuser.getPostsurl())){
									tv_shanggang.setText("完成");
								}
								if(!TextUtils.isEmpty(baomuuser.getHealthurl())){
									tv_jiankang.setText("完成");
								}
								if(!TextUtils.isEmpty(baomuuser.getCrimeurl())){
									tv_wufanzui.setText("完成");
								}
								if(!TextUtils.isEmpty(baomuuser.getFamilyurl())){
									tv_jiashudanbao.setText("完成");
								}
								if(!TextUtils.isEmpty(baomuuser.getTrainurl())){
									tv_zhiye.setText("完成");
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	
	/**
	 * Checks the rows in a fixed order and stops at the first empty one. Only that document's
	 * prompt is shown, so with both the ID card and the health row empty, the user sees only the
	 * ID card prompt.
	 */
	private boolean isxiayibu() {
		// 1身份证   2上岗证  3健康证  4无犯罪  5家属担保 6职业培训 
		if(TextUtils.isEmpty(tv_shenfen.getText())){
			showToast("上传身份证");
			return false;
		}
		if(TextUtils.isEmpty(tv_shanggang.getText())){
			showToast("上传上岗证");
			return false;
		}
		if(TextUtils.isEmpty(tv_jiankang.getText())){
			showToast("上传健康证");
			return false;
		}
		if(TextUtils.isEmpty(tv_wufanzui.getText())){
			showToast("上传无犯罪证明");
			return false;
		}
	
		if(TextUtils.isEmpty(tv_jiashudanbao.getText())){
			showToast("上传家属担保书");
			return false;
		}
		if(TextUtils.isEmpty(tv_zhiye.getText())){
			showToast("上传职业培训证");
			return false;
		}
		return true;
	}
	
	private Toast mToast;

	/**
	 * Posts to a Handler bound to the calling thread's Looper, so the Toast is built and shown on
	 * that thread after the current message finishes.
	 */
	protected void showToast(final String content) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// One Toast is reused and its text replaced, so quick repeated prompts update a
				// single message instead of queuing several.
				if (mToast == null) {
					// The application context is used, so the Toast does not depend on this
					// fragment staying attached to its activity.
					mToast = Toast.makeText(MyApplication.getInstance_2(),
							content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}

}
