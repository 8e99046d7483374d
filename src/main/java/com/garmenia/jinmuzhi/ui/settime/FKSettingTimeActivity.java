/*
 * Lets the logged-in user mark which work periods of one day are taken and send that choice to the
 * server. On start it shows today's date and posts nurseperiod.action for it. The returned periods
 * fill TimeList behind a local all-day row, and SetTimeAdapter draws that list in the grid. Taps
 * on grid cells flip each entry's busy flag between "0" and "1", and the first cell switches every
 * entry at once. Picking another date through SeleZhongDateActivity clears the list and reloads
 * it. The confirm button sends the busy periods through setworkperiod.action and moves to
 * SplashActivity on success.
 */
package com.garmenia.jinmuzhi.ui.settime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.TimeDuanBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.SplashActivity;
import com.garmenia.jinmuzhi.utils.DateTimeUtils;
import com.garmenia.jinmuzhi.utils.Utils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FKSettingTimeActivity extends Activity{
	
	/**
	 * Request code that ties the date picker launched in onDateClick to its reply in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_SELE_TIME = 11;
	
	private GridView grid_time;
	
	private SetTimeAdapter adapter;
	
	private TextView tv_date;
	
	/**
	 * After a successful load, index 0 is always the local "全天" row and server periods start at 1.
	 * The list stays empty until then, and is emptied when another date is picked, so the grid
	 * shows nothing and nothing is submitted.
	 */
	private ArrayList<TimeDuanBean> TimeList=new ArrayList<TimeDuanBean>();
	
	/**当前日期yyyy-mm-dd*/
	String Publicdata;
	
	/**
	 * One Toast kept for the activity, so a new message replaces the shown text instead of
	 * queueing another toast.
	 */
	private Toast mToast;
	
	private ArrayList<String> allList=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_notime);
		// initView must run first because initData attaches the adapter to grid_time, which
		// initView looks up. Both must finish before the request below, whose reply refreshes that
		// adapter.
		initView();
		initData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Publicdata=sdf.format(new Date());
		tv_date.setText(Publicdata);
		// The request gets the date after DateTimeUtils.ymdFormatReplace, while tv_date keeps the
		// yyyy-MM-dd text.
		getShangbantime(DateTimeUtils.ymdFormatReplace(Publicdata));
	}

	private void initView() {
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		grid_time=(GridView) findViewById(R.id.grid_time);
		tv_date=(TextView) findViewById(R.id.tv_date);
		
		Button queding=(Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is empty before a load succeeds or after a date change, so there is
				// nothing to send.
				if(TimeList.isEmpty()){
					showToast("提交失败！");
					return;
				}
				String allstring="";
				int count=TimeList.size();
				for(int i=0;i<count;i++){
					// Index 0 is the local all-day row and is never sent. Each busy period is
					// appended with a trailing comma, so selecting periods A and C gives "A,C,".
					// Selecting none still submits an empty string.
					if(i!=0){
						if(TimeList.get(i).getBusy().equals("1")){
							allstring=allstring+TimeList.get(i).getPeriod()+",";
							
						}
					}
					
				}
				Log.e("allstring>>><><><><", allstring);
				setdateList(DateTimeUtils.ymdFormatReplace(Publicdata), allstring);
			}
		});
	}
	
	private void initData() {
		adapter=new SetTimeAdapter();
		grid_time.setAdapter(adapter);
		grid_time.setOnItemClickListener(mOnItemClickListener);
	}

	/*
	 * gridView中item的点击监听
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The mark's visibility follows the busy flag set in getView, so it serves as the
            // current state of a period cell.
            ImageView markView = (ImageView) v.findViewById(R.id.img_mark_o);
            //全选
            if(position==0){
            	// The all-day cell sets every entry, itself included, to the opposite of its own
            	// flag.
            	if(TimeList.get(position).getBusy().equals("0")){
            		for(int i=0;i<TimeList.size();i++){
                		TimeList.get(i).setBusy("1");
                	}
            		
            	}else{
            		for(int i=0;i<TimeList.size();i++){
                		TimeList.get(i).setBusy("0");
                	}
            		
            	}
            }else{
            	// Deselecting any period also clears the all-day flag. Selecting one leaves that
            	// flag unchanged, so selecting every period one by one does not mark the all-day
            	// cell.
            	if(markView.isShown()){
            		TimeList.get(position).setBusy("0");
            		TimeList.get(0).setBusy("0");
            	}else{
            		TimeList.get(position).setBusy("1");
            		
            	}
            }
            adapter.notifyDataSetChanged();
        }
    };
	/**
	 * Public with a View argument so it can act as a click handler. It opens the wheel date picker
	 * and waits for its result.
	 */
	public void onDateClick(View view){
		Intent intent=new Intent(this, SeleZhongDateActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELE_TIME);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELE_TIME:

			if (resultCode == RESULT_OK) {
				// The picker returns unpadded parts such as "2024-3-5". tv_date shows that text as
				// is, while Publicdata stores the form DateTimeUtils converts it into.
				String date = data.getStringExtra(SeleZhongDateActivity.DATE);
				tv_date.setText(date);
				String newDate=DateTimeUtils.strToDatedd(DateTimeUtils.strToDateLongdd(date));
				Publicdata=newDate;
				// Clearing before the reload keeps the old date's periods from being shown or
				// submitted under the new date. If the reload does not return result "1", the list
				// stays empty.
				TimeList.clear();
				adapter.notifyDataSetChanged();
				Log.e("zro》》》》》》", newDate);
				getShangbantime(DateTimeUtils.ymdFormatReplace(newDate));
			}

			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
		private void getShangbantime(String date){
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(FKSettingTimeActivity.this);
			// 必须传的参数
			requestParams.put("uid", MyApplication.getInstance_2()
					.getPerferceMap().get("uid"));// 登陆用户id
			// The stored uid is sent a second time under the key id.
			requestParams.put("id", MyApplication.getInstance_2()
					.getPerferceMap().get("uid"));// 登陆用户id
			requestParams.put("profession", MyApplication.getInstance_2()
					.getPerferceMap().get("profession"));// 登陆用户身份
			requestParams.put("date", date);// 日期
			// 公共参数
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			HttpRestClient.postHttpHuaShangha(this, "nurseperiod.action", requestParams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								// Only result "1" fills the list. Otherwise the grid stays empty.
								if (response.getString("result").equals("1")) {
									JSONObject data = response.getJSONObject("data");
									// The reply replaces TimeList with a new list instead of
									// filling the old one. SetTimeAdapter reads the outer TimeList
									// field on every call, so it sees the new list.
									TimeList=(ArrayList<TimeDuanBean>) JSON.parseArray(data.getString("list"),TimeDuanBean.class);
									TimeDuanBean bean=new TimeDuanBean();
									bean.setBusy("0");
									bean.setPeriod("全天");
									// The all-day row starts unselected even when every server
									// period comes back busy.
									TimeList.add(0,bean);
									
									// In the shown flow the adapter already exists from initData,
									// so this branch just refreshes the grid.
									if (adapter == null) {
										adapter=new SetTimeAdapter();
										grid_time.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * Posts the chosen periods for one date. period is the comma-terminated string built by
		 * the confirm button.
		 */
		private void setdateList(String date,String period){
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(FKSettingTimeActivity.this);
			// 必须传的参数
			requestParams.put("uid", MyApplication.getInstance_2()
					.getPerferceMap().get("uid"));// 登陆用户id
			requestParams.put("profession", MyApplication.getInstance_2()
					.getPerferceMap().get("profession"));// 登陆用户身份
			requestParams.put("date", date);// 日期
			requestParams.put("period", period);// 时间段
			// 公共参数
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			HttpRestClient.postHttpHuaShangha(this, "setworkperiod.action", requestParams,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							Log.e("response》》》》》》", response.toString());
							try {
								// Result "1" opens SplashActivity and closes this screen. Any
								// other result keeps the screen open and shows a failure toast.
								if (response.getString("result").equals("1")) {
									showToast("提交成功！");
									Intent intent = new Intent(FKSettingTimeActivity.this,
											SplashActivity.class);
									startActivity(intent);
									finish();
								}else{
									showToast("提交失败！");
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A transport failure only reaches the base handler, so the user sees no
						// toast.
						@Override
						public void onFailure(Throwable e, JSONObject errorResponse) {
							super.onFailure(e, errorResponse);
							
						}
					});
		}
		protected void showToast(final String content) {
			// The toast is posted to a Handler created on the calling thread, so that thread needs
			// a Looper. The Toast is built with the application context and reused for every
			// message.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(MyApplication.getInstance_2(), content,
								Toast.LENGTH_SHORT);
					} else {
						mToast.setText(content);
					}
					mToast.show();
				}
			});
		}
	/**
	 * Grid adapter over the outer TimeList field. Count and items are read fresh on each call, so
	 * clearing or reassigning TimeList and then calling notifyDataSetChanged updates the grid.
	 */
	class SetTimeAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		/**
		 * This field is reassigned on every getView call. Only the tag on each row view ties a
		 * holder to its row.
		 */
		private ViewHolder holder;
		public SetTimeAdapter(){
			inflater = LayoutInflater.from(FKSettingTimeActivity.this);
		}
		@Override
		public int getCount() {
			return TimeList.size();
		}

		@Override
		public Object getItem(int position) {
			return TimeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and its views looked up once. Recycled rows reuse the
			// ViewHolder kept in their tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.item_set_time, null);
				holder.layout_set_time=(FrameLayout) convertView.findViewById(R.id.layout_set_time);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_content.setHeight(Utils.pix(FKSettingTimeActivity.this, 60));
				holder.img_mark_o=(ImageView) convertView.findViewById(R.id.img_mark_o);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// Both branches set the background because a recycled view may have shown the other
			// kind of row before.
			if(position==0){
				holder.layout_set_time.setBackgroundColor(Color.parseColor("#FEF3E3"));
			}else{
				holder.layout_set_time.setBackgroundResource(R.drawable.r1_cell_bg);
			}
			holder.tv_content.setText(TimeList.get(position).getPeriod());
			// Visibility is set both ways for the same reason, and onItemClick reads it back as
			// the cell's state.
			if(TimeList.get(position).getBusy()
					.equals("1")){
				holder.img_mark_o.setVisibility(View.VISIBLE);
			}
			else{
				holder.img_mark_o.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	class ViewHolder{
		FrameLayout layout_set_time;
		TextView tv_content;
		ImageView img_mark_o;
	}
}
