/*
 * Shows the people who joined one activity, whose id arrives in the intent extra data, as a
 * pull-to-refresh list. onCreate sets up the title bar and the list, then initView loads page 1.
 * loadData requests a page from activityjoiners.action; its callback replaces the rows on page 1,
 * appends later pages and advances pageNo. MyAdapter binds each Person to a row whose round avatar
 * opens that person's profile.
 */
package com.garmenia.jinmuzhi.ui.plaza;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.and.base.BaseActivity;
import com.and.base.BaseListAdapter;
import com.and.base.util.ImageLoadUtil;
import com.and.base.util.Logger;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.plaza.Person;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.IntentUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.AvatarImageView;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinersActivity extends BaseActivity{
	
	private PullToRefreshListView refreshListView;
	private MyAdapter adapter;
	private ArrayList<Person> list=new ArrayList<Person>();
	private TitleBarView titleBarView;
	private String activityid;
	/**
	 * Next page to load. It is raised only after a non-empty page and reset to 1 by a pull-down.
	 */
	private int pageNo=1;


	/**
	 * Image loading pauses only while the list is flung.
	 */
	private PauseOnScrollListener pauseOnScrollListener=new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			pageNo=1;
			loadData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// Read before initView starts the first request, because every request sends it as
		// activityid.
		activityid=getIntent().getStringExtra("data");
		initTitleView();
		initView();

	}

	@Override
	protected void initTitleView(){
		titleBarView = (TitleBarView)findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(View.VISIBLE,View.VISIBLE, View.GONE);
		titleBarView.getCenterTitle().setText("参与者");
		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title bar's left button closes this screen.
				JoinersActivity.this.finish();
			}
		});
  	}
  	
  	@Override
  	protected void initView() {
		refreshListView = (PullToRefreshListView)findViewById(R.id.listView);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        refreshListView.getRefreshableView().setSelector(R.drawable.common_listview_selector);
        refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.plaza_divide_line));
        refreshListView.getRefreshableView().setDividerHeight(2);
  		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
        refreshListView.setOnRefreshListener(refreshListener);
    	// Pull-down reloads page 1 and pull-up loads the next page.
    	refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
     	refreshListView.setOnScrollListener(pauseOnScrollListener);
     	adapter = new MyAdapter(this);
     	adapter.setList(list);
     	refreshListView.setAdapter(adapter);
     	// Shows the loading indicator. The library does not call refreshListener for it, so page 1
     	// is loaded here.
     	refreshListView.setRefreshing();
     	loadData();
	}

	@Override
  	protected void click(View view) {}

	private void loadData(){
		// Sends uid and token from the application's preferences, device, time and sign from
		// NetTools.getmap, the activity id, and the page number as a string.
		RequestParams requestParams=new RequestParams();
		Map<String,String> map_all=NetTools.getmap(getApplicationContext());
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("activityid", activityid);
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("page", pageNo+"");
		HttpRestClient.getHttpHuaShangha(this, "activityjoiners.action", requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG, response.toString());
				Log.i("tag", response.toString());
				List<Person> beanList= new ArrayList<Person>();
				try {
					beanList=JSON.parseArray(response.getJSONObject("data").getJSONArray("list").toString(), Person.class);
					if(beanList.size()>0){
						// Page 1 replaces the rows, so a pull-down refresh drops the old list;
						// later pages are appended.
						if(pageNo==1){
							list.clear();
						}
						list.addAll(beanList);
						adapter.notifyDataSetChanged();
						pageNo++;
					}else{
						// An empty page always ends with the no-more-data toast; on page 1 it also
						// clears the rows, so an activity with no joiners shows an empty list.
						if(pageNo==1){
							list.clear();
							adapter.notifyDataSetChanged();
						}
						ToastUtil.toasts(getApplicationContext(), "没有更多数据");
					}
				}catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toasts(JoinersActivity.this, "加载失败");
				}
				// Runs after the parse failure too, so the indicator always stops.
				refreshListView.onRefreshComplete();
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				ToastUtil.toasts(JoinersActivity.this, "加载失败");
				refreshListView.onRefreshComplete();
				super.onFailure(e, errorResponse);
			}
		});
	}


  	private class MyAdapter extends BaseListAdapter<Person>{
  		@Override
  		public View getView(int position, View convertView, ViewGroup parent) {
  			ViewHolder holder;
  			// Rows are inflated once and then reused; the holder stored as the tag avoids repeated
  			// findViewById calls.
  			if(convertView==null){
  				holder=new ViewHolder();
  				convertView=LayoutInflater.from(mContext).inflate(R.layout.plaza_joiners_list_item , null);
  				holder.nameTextView=(TextView)convertView.findViewById(R.id.name);
  				holder.ageTextView=(TextView)convertView.findViewById(R.id.age);
  				holder.signatureTextView=(TextView)convertView.findViewById(R.id.signature);
  				holder.sexImageView=(ImageView)convertView.findViewById(R.id.sexImg);
  				holder.avatarImageView=(AvatarImageView)convertView.findViewById(R.id.avatar);

  				convertView.setTag(holder);
  			}else{
  				holder=(ViewHolder)convertView.getTag();
  			}


			final Person person=list.get(position);
			// radius is the corner_radius size the constructor read.
			ImageLoadUtil.getInstance().displayRoundImg(person.getAvatar(), holder.avatarImageView,radius);

			boolean isMan="男".equals(person.getSex());
			holder.nameTextView.setText(person.getName());
			holder.ageTextView.setText(person.getAge());
			holder.signatureTextView.setText(person.getSignature());
			// The listener is set again on each bind, because a reused row must open the person it
			// now shows, not the one it was built for.
			holder.avatarImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					IntentUtils.gotoPersonInfo(mContext, person.getUid());
				}
			});

  			return convertView;
  		}
  		/**
  		 * Starts at 1 and is then replaced by the corner_radius dimension in pixels, because the
  		 * constructor body runs after field initializers.
  		 */
  		int radius=1;
  		public MyAdapter(Context context) {
  			super(context);
  			radius=JoinersActivity.this.getResources().getDimensionPixelSize(R.dimen.corner_radius);
  		}
  		class ViewHolder{
  			private TextView nameTextView,ageTextView,signatureTextView;
  			private ImageView sexImageView;
  	    	AvatarImageView avatarImageView;
  		}

  	}
  }
