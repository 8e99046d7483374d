/*
 * Shows a personal-profile form whose labels are filled from the server response to
 * "searchvcard.action" as soon as the view is created. Name and household address are edited in
 * EditInputGeRenActivity, and the avatar in TouXiangActivity; their results come back through
 * onActivityResult and go straight onto the labels. Sex, birthday and education are picked in
 * dialogs and sent to "setvcard.action" through httpRequest, which changes the label only when the
 * server answers result "1". The labels then serve as the form state that isxiayibu checks before
 * MyApplication.getInstance_2().xiayibu(1) is called.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that both shows and edits the profile, and handles clicks for its own rows and for the
 * next-step button.
 */
@SuppressWarnings("deprecation")
public class JiBenXinxiFragment extends Fragment implements OnClickListener {
	/**
	 * One Toast reused by showToast, so a new message replaces the text on screen instead of
	 * stacking a second toast.
	 */
	private Toast mToast;
	/**
	 * Labels that hold the current profile values; isxiayibu reads them as the form state.
	 */
	TextView err_tishi, tv_xingming, tv_xingbie, tv_xueli, wanshan_tishi,
			tv_chusheng, tv_huji, tv_xianjudi, tv_xiangxidizhi, tv_touxiang;
	/**
	 * Kept so only the latest pick dialog is referenced; each education click replaces it.
	 */
	private PickDialog pickDialog;
	Button xiayibu;
	/**
	 * Shared backing list for the pick dialog; onClick clears it on every click, so reopening the
	 * education list does not append the same items twice.
	 */
	private ArrayList<String> list = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Inflates mine_geren_xinxi, then wires the views, then starts the profile load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View view = inflater

		.inflate(R.layout.mine_geren_xinxi, container, false);
		Log.i("taf","onCreateView");
		// init must run before getinitZiliao, because the load callback writes into the TextView
		// fields that init assigns.
		init(view);
		getinitZiliao();
		return view;

	}

	/**
	 * Looks up every row and label, attaches this fragment as click handler and hides the
	 * next-step button, the completion hint and the arrow images.
	 */
	private void init(View view) {
		RelativeLayout xingming = (RelativeLayout) view
				.findViewById(R.id.xingming);
		RelativeLayout xingbie = (RelativeLayout) view
				.findViewById(R.id.xingbie);
		RelativeLayout chusheng = (RelativeLayout) view
				.findViewById(R.id.chusheng);
		RelativeLayout xueli = (RelativeLayout) view.findViewById(R.id.xueli);
		RelativeLayout huji = (RelativeLayout) view.findViewById(R.id.huji1);
		RelativeLayout xiangxidizhi = (RelativeLayout) view
				.findViewById(R.id.xiangxidizhi);
		RelativeLayout xianjudi_layout = (RelativeLayout) view
				.findViewById(R.id.xianjudi_layout);
		RelativeLayout touxiang = (RelativeLayout) view
				.findViewById(R.id.touxiang);
		xingming.setOnClickListener(this);
		xingbie.setOnClickListener(this);
		chusheng.setOnClickListener(this);
		xueli.setOnClickListener(this);
		huji.setOnClickListener(this);
		xiangxidizhi.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		xianjudi_layout.setOnClickListener(this);

		// setOnClickListener makes a view clickable, so this must come after it. With this order
		// the seven rows ignore touch, leaving only the avatar row and the next-step button able
		// to reach onClick.
		xingming.setClickable(false);
		xingbie.setClickable(false);
		chusheng.setClickable(false);
		xueli.setClickable(false);
		huji.setClickable(false);
		xiangxidizhi.setClickable(false);
		xianjudi_layout.setClickable(false);

		err_tishi = (TextView) view.findViewById(R.id.err_tishi);
		wanshan_tishi = (TextView) view.findViewById(R.id.wanshan_tishi);
		tv_xianjudi = (TextView) view.findViewById(R.id.tv_xianjudi);
		tv_xingming = (TextView) view.findViewById(R.id.tv_xingming);
		tv_xingbie = (TextView) view.findViewById(R.id.tv_xingbie);
		tv_xueli = (TextView) view.findViewById(R.id.tv_xueli);
		tv_huji = (TextView) view.findViewById(R.id.tv_huji);
		tv_xiangxidizhi = (TextView) view.findViewById(R.id.tv_xianjudizhi);
		tv_touxiang = (TextView) view.findViewById(R.id.tv_touxiang);
		tv_chusheng = (TextView) view.findViewById(R.id.tv_chusheng);
		xiayibu = (Button) view.findViewById(R.id.xiayibu);
		xiayibu.setOnClickListener(this);

		// The next-step button starts hidden, so its branch in onClick runs only if the button is
		// made visible by other code.
		wanshan_tishi.setVisibility(View.GONE);
		xiayibu.setVisibility(View.GONE);

		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setVisibility(View.INVISIBLE);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
		imageView2.setVisibility(View.INVISIBLE);
		ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		imageView3.setVisibility(View.INVISIBLE);
		ImageView imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		imageView4.setVisibility(View.INVISIBLE);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setVisibility(View.INVISIBLE);
		ImageView image1 = (ImageView) view.findViewById(R.id.image1);
		image1.setVisibility(View.INVISIBLE);
		ImageView image_sdfs = (ImageView) view.findViewById(R.id.image_sdfs);
		image_sdfs.setVisibility(View.INVISIBLE);
	}

	/**
	 * Created anew each time selectAge runs; the save handler reads the chosen date back from it.
	 */
	private WheelMain wheelMain;

	/**
	 * 选择性别的对话框
	 */
	@SuppressLint("InflateParams")
	private void selectSex() {
		// No root is passed, so the dialog's LayoutParams below set the size instead of the
		// inflated XML. For example, a 1080 px wide screen gives a width of 864 px.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_select_sex, null);
		final Dialog dialogSex = new Dialog(getActivity(), R.style.confirm_dialog);
		dialogSex.setCancelable( true);
		dialogSex.setCanceledOnTouchOutside(true);
		// The dialog width is 80% of the screen width, taken from getDialogWidth.
		dialogSex.setContentView(view, new LinearLayout.LayoutParams(
				getDialogWidth(getActivity()),
				LinearLayout.LayoutParams.FILL_PARENT));
		dialogSex.show();
		ImageView iv_male = (ImageView) view.findViewById(R.id.iv_edit_sex_male);
		ImageView iv_female = (ImageView) view
				.findViewById(R.id.iv_edit_sex_female);
		
		// Any label text other than "男", including an empty one before the profile has loaded,
		// marks the female option.
		if("男".equals(tv_xingbie.getText().toString())){
			iv_male.setVisibility(View.VISIBLE);
			iv_female.setVisibility(View.GONE);
		}else{
			iv_female.setVisibility(View.VISIBLE);
			iv_male.setVisibility(View.GONE);
		}
		
		RelativeLayout rl_male = (RelativeLayout) view
				.findViewById(R.id.rl_edit_sex_male);
		RelativeLayout rl_female = (RelativeLayout) view
				.findViewById(R.id.rl_edit_sex_female);

		// Each row gets its own SexListener for the same dialog, so either choice can dismiss it.
		rl_male.setOnClickListener(new SexListener(dialogSex));
		rl_female.setOnClickListener(new SexListener(dialogSex));
	}

	@Override
	public void onClick(View v) {
		// Clearing here, before the switch, leaves the list empty for every case except education,
		// which refills it.
		list.clear();
		switch (v.getId()) {
		case R.id.xiayibu:
			if (isxiayibu()) {
				MyApplication.getInstance_2().xiayibu(1);
			}
			break;
		case R.id.xingming:
			Intent intent = new Intent(getActivity(),
					EditInputGeRenActivity.class);
			intent.putExtra("title", "姓名");
			// Request code 1 here pairs with result code 2 in onActivityResult. The input_sign
			// value is passed through unchanged.
			intent.putExtra("input_sign", 293);
			intent.putExtra("currentValue", "");
			startActivityForResult(intent, 1);
			break;
		case R.id.xingbie:
			selectSex();
			break;
		case R.id.chusheng:
			selectAge();
			break;
		case R.id.xueli:
			// Loads the education choices from resources, and type 3 tells the pick dialog
			// callback which field to send.
			Collections.addAll(list, getResources().getStringArray(R.array.xueli));
			dialog(list, 3);
			break;
		case R.id.huji1:
			Intent intent2 = new Intent(getActivity(),
					EditInputGeRenActivity.class);
			intent2.putExtra("title", "户籍地址");
			// Request code 3 here pairs with result code 4 in onActivityResult.
			intent2.putExtra("input_sign", 295);
			intent2.putExtra("currentValue", "");
			startActivityForResult(intent2, 3);
			break;
		case R.id.touxiang:
			Intent intenttou = new Intent(getActivity(), TouXiangActivity.class);
			// Request code 5 pairs with result code 6, which only sets the avatar label to "完成".
			startActivityForResult(intenttou, 5);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a PickDialog over the given list. A tap on an item is sent to the server; the other
	 * callbacks do nothing.
	 */
	private void dialog(final ArrayList<String> list, final int type) {
		pickDialog = new PickDialog(getActivity(), getString(R.string.title),
				new PickDialogListener() {
					@Override
					public void onRightBtnClick() {

					}

					@Override
					public void onListItemLongClick(int index, String str) {

					}

					@Override
					public void onListItemClick(int position, String str) {
						switch (type) {
						case 3:// 学历
							// Builds the payload with an unquoted key. Picking an item X sends
							// {education:"X"}, and X is shown once the server accepts it.
							httpRequest(
									String.format("{%s:\"%s\"}", "education",
											list.get(position)),
									list.get(position), 3);
							break;
						default:
							break;
						}
					}

					@Override
					public void onLeftBtnClick() {
					}

					@Override
					public void onCancel() {
					}
				});
		// The dialog is shown before its list data is set.
		pickDialog.show();
		pickDialog.initListViewData(list);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The extra is read only when the result code matches, so a cancelled or otherwise ended
		// editor leaves the label unchanged.
		if (requestCode == 1) {
			if (resultCode == 2) {
				String key = data.getStringExtra("input_key");
				tv_xingming.setText(key);
			}
		} else if (requestCode == 3) {
			if (resultCode == 4) {
				String key = data.getStringExtra("input_key");
				tv_huji.setText(key);
			}
		}else if (requestCode == 5){
			if (resultCode == 6) {
				tv_touxiang.setText("完成");
			}
		}
	}

	/**
	 * 获取屏幕宽度的80%
	 */
	public static int getDialogWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Truncates toward zero; a width of 1081 px gives 864 px.
		return (int) (dm.widthPixels * 0.8);
	}

	/**
	 * Posts one profile field update. data is the payload string, key is the text to show on
	 * success, and type picks the label: 1 for sex, 2 for birthday, 3 for education.
	 */
	private void httpRequest(String data, final String key, final int type) {
		RequestParams requestParams = new RequestParams();
		// device, time and sign come from one getmap call, so the three values are read together.
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("data", data);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.postHttpHuaShangha(getActivity(), "setvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response》》》》》》", response.toString());
						try {
							// The label changes only after the server confirms, so the screen
							// never shows a value the server refused.
							if (response.getString("result").equals("1")) {
								if (type == 1) {// 性别
									tv_xingbie.setText(key);
								} else if (type == 2) {// 出生年月
									tv_chusheng.setText(key);
								} else if (type == 3) {// 学历
									tv_xueli.setText(key);
								}
							} else {
								// Any result other than "1" leaves the label unchanged and shows a
								// toast.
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
	 * Posts through a Handler bound to the calling thread's Looper, so callers are expected to be
	 * on a Looper thread such as the UI thread. The application context lets the toast survive the
	 * fragment.
	 */
	protected void showToast(final String content) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance_2(),
							content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}

	/**
	 * 选择生日
	 */
	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	private void selectAge() {
		View timepickerview1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.timepickerliu, null);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		// A fresh WheelMain per dialog, set to today's date. Calendar.MONTH is zero-based and is
		// passed on as is.
		wheelMain = new WheelMain(timepickerview1);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);
		MyAlertDialog dialog = new MyAlertDialog(getActivity()).builder()
				.setTitle("生日").setView(timepickerview1)
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setPositiveButton("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pattern must match the string wheelMain.getTime returns, or parse throws and
				// the save is dropped after the stack trace is printed.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date date1;
				try {
					date1 = formatter.parse(wheelMain.getTime());
					// 选择的时间戳
					long time1 = date1.getTime();
					// 获取当前时间的时间戳
					long time2 = System.currentTimeMillis();
					// The parsed date is midnight at the start of the chosen day, so today is
					// always earlier than now and is accepted; only future days are rejected.
					if (time1 >= time2) {
						ToastUtil.toasts(getActivity(), "生日必须小于当前时间");
					} else {
						// The same wheel string is both the payload value and the label text shown
						// after success.
						httpRequest(
								String.format("{%s:\"%s\"}", "birthday",
										wheelMain.getTime()),
								wheelMain.getTime(), 2);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Checks the labels in a fixed order and toasts only the first empty one, so the user fixes
	 * one field per press. The avatar check passes only when the avatar label has text, such as
	 * the "完成" set on load or after TouXiangActivity returns result 6.
	 */
	private boolean isxiayibu() {
		boolean isxiayibu = false;
		if (TextUtils.isEmpty(tv_xingming.getText())) {
			showToast("完善姓名");
		} else if (TextUtils.isEmpty(tv_xingbie.getText())) {
			showToast("完善性别");
		} else if (TextUtils.isEmpty(tv_chusheng.getText())) {
			showToast("完善出生日期");
		} else if (TextUtils.isEmpty(tv_xueli.getText())) {
			showToast("完善学历");
		} else if (TextUtils.isEmpty(tv_huji.getText())) {
			showToast("完善户籍");
		} else if (TextUtils.isEmpty(tv_touxiang.getText())) {
			showToast("完善头像和视频");
		} else {
			isxiayibu = true;
		}
		return isxiayibu;
	}

	/*
	 * 获取个人资料
	 */
	private BaoMuUser baomuuser;

	/**
	 * Loads the profile once per view creation. Only result "1" fills the labels; any other
	 * result, and a failure, keep the layout's default text.
	 */
	private void getinitZiliao() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.getHttpShortCard(getActivity(), "searchvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getString("result").equals("1")) {
								// fastjson maps the "data" string onto BaoMuUser; the org.json
								// getString calls throw JSONException when "result" or "data" is
								// missing.
								baomuuser = JSON.parseObject(
										response.getString("data"),
										BaoMuUser.class);
								tv_xingming.setText(baomuuser.getName());
								tv_xingbie.setText(baomuuser.getSex());
								tv_chusheng.setText(baomuuser.getBirthday());
								tv_xueli.setText(baomuuser.getEducation());
								// The household label receives mapaddress and the residence label
								// receives census, as the code maps them.
								tv_huji.setText(baomuuser.getMapaddress());
								tv_xiangxidizhi.setText(baomuuser.getAddress());
								tv_xianjudi.setText(baomuuser.getCensus());
								// Marks the avatar step done only when a large avatar URL is
								// present, which is what isxiayibu checks.
								if(!TextUtils.isEmpty(baomuuser.getLargeavatar())){
									tv_touxiang.setText("完成");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Click handler for both rows of the sex dialog, holding the dialog so each choice can close
	 * it.
	 */
	class SexListener implements OnClickListener {
		Dialog dialog;

		public SexListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_edit_sex_male:
				// Choosing the value already shown only closes the dialog, so no request is sent
				// for an unchanged sex.
				if ("男".equals(tv_xingbie.getText().toString())) {
					dialog.dismiss();
				} else {
					dialog.dismiss();
					// The payload key is unquoted, the same as the other field updates.
					httpRequest("{sex:\"男\"}", "男", 1);
				}
				break;
			case R.id.rl_edit_sex_female:
				if ("女".equals(tv_xingbie.getText().toString())) {
					dialog.dismiss();
				} else {
					dialog.dismiss();
					httpRequest("{sex:\"女\"}", "女", 1);
				}
				break;
			default:
				break;
			}
		}
	}

}
