/*
 * Shows a pull-to-refresh list of notices of type activityType, with an auto-scrolling banner of
 * ads in a list header. initView builds the header and the list, starts the banner request through
 * loadAds, binds ActivityListAdapter to the shared list field and loads page 1 through initData.
 * Pulling down resets pageNo to 1, and pulling up fetches the next page. The loadData callback
 * replaces or appends rows, shows the empty view when page 1 is empty, and turns on pull-up only
 * once the rows fill the list. Tapping a notice or an ad opens NoticDetailAcitvity with its url
 * and title, and onActivityResult reloads after a send result.
 */
package com.garmenia.jinmuzhi.ui.plaza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.and.base.util.Logger;
import com.and.base.util.NetUtil;
import com.and.base.util.ToastUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.adapter.plaza.ActivityListAdapter;
import com.garmenia.jinmuzhi.bean.plaza.ActivityBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.sqlite.SQLiteActivityDBHelper;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.AutoScrollViewPager;
import com.garmenia.views.AvatarImageView;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.NoticDetailAcitvity;

public class ActivityListFragment extends BaseViewPageFragment{
	
	private final String TAG=ActivityListFragment.class.getSimpleName();
	
	public static final int REQUEST_CODE_COMMENT=102;
	public static final int REQUEST_CODE_DETAIL=103;
	
	public static final int REQUEST_CODE_SEND=101;

	public static final String TYPE="type";
	public static final String MERCHANTS_NEW="产前";
	public static final String MERCHANTS_OLD="产后";
	public static final String MERCHANTS_YUYING="育婴";
	public static final String MERCHANTS_TUINA="小儿推拿";
	public static final String MERCHANTS_YUER="育儿";
	
	public static final String MERCHANTS_PRAISE="praise";
	public static final String MERCHANTS_CREATE="create";
	public static final String MERCHANTS_JOIN="join";
	
	/**广告显示类型*/
	protected String activityType="公告";
	
	/** 消息红点*/
	protected TextView msgContenTextView;
	/** 消息头像*/
	protected AvatarImageView avatarImageView;
	/** 消息layout*/
	protected RelativeLayout msgLayout;
	/**活动列表*/
	protected List<ActivityBean> list = new ArrayList<ActivityBean>();
	/**后台加载  消息列表 刷新*/
	protected PullToRefreshListView refreshListView;

	protected SQLiteActivityDBHelper dbHelper;
	protected ActivityListAdapter adapter;

	/**
	 * Shown only when page 1 comes back empty, and hidden again once any page returns rows.
	 */
	private RelativeLayout emptyLayout;
	/**
	 * 当前维度的城市
	 */
	private String city="";
	/**
	 * Next page to request, starting at 1. The loadData callback raises it only after a non-empty
	 * page, so a failed or empty page is requested again on the next pull-up.
	 */
	protected int pageNo=1;

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_merchants_list, null);
	}
	
	@Override
	protected void initData() {
		// Rebuilds mOptions, then requests the page in pageNo; a pull-down calls this after
		// resetting pageNo to 1.
		initImgLoader();
		loadData();
	}
	
	protected void loadData(){
		// With no network the request is skipped, but onRefreshComplete still runs so the pull
		// indicator does not keep spinning.
		if(!NetUtil.isNetworkAvailable(getActivity())){
			refreshListView.onRefreshComplete();
			ToastUtil.toasts(getActivity(), "无网络连接");
			return;
		}
		// The request carries uid and token from the application's preferences, device, time and
		// sign from NetTools.getmap, the notice type, and the page number as a string.
		RequestParams requestParams=new RequestParams();
		Map<String,String> map_all=NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("type", activityType);
		requestParams.put("page", pageNo+"");
		HttpRestClient.postHttpHuaShangha(getActivity(), "paperlist.action", requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Logger.d(TAG+"lex==>", response.toString());
				List<ActivityBean> beanList=new ArrayList<ActivityBean>();
				try {
					
						// A response without data.list throws JSONException. It is caught below with
						// the failure toast, and the list keeps its current rows.
						beanList=JSON.parseArray(response.getJSONObject("data").getJSONArray("list").toString(), ActivityBean.class);
						
					if(beanList.size()>0){
					
						emptyLayout.setVisibility(View.GONE);
						// Page 1 replaces the rows, so a pull-down refresh drops what was shown;
						// later pages are appended.
						if(pageNo==1){
							list.clear();
						}
						list.addAll(beanList);
						adapter.notifyDataSetChanged();
						ListView listView=refreshListView.getRefreshableView();
						//判断是否 满屏        去决定是否启动底部加载更多
						int height=AdapterViewHieghtMeasureUtil.getListViewHeightBasedOnChildren(listView);
						int windowHeight=listView.getHeight();
						Log.i("dsfds", height+"  "+windowHeight);
						if(height<windowHeight)
							refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else
							refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						pageNo++;
					}else if(pageNo==1){
						list.clear();
						adapter.notifyDataSetChanged();
						emptyLayout.setVisibility(View.VISIBLE);
					}else{
						ToastUtil.toasts(getActivity(), "没有更多数据");
					}
				}catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.toasts(getActivity(), "加载失败");
				}
				// Runs after every success path, including the parse failure, so the indicator
				// always stops.
				refreshListView.onRefreshComplete();
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				ToastUtil.toasts(getActivity(), "加载失败");
				refreshListView.onRefreshComplete();
				super.onFailure(e, errorResponse);
			}
		});
	}
	/**
	 * Banner header views, created in initView and filled by the loadAds response callback.
	 */
	AutoScrollViewPager viewPager;
	View head_view;
	RadioGroup rg;
	TextView title_tv;
	/**
	 * Never cleared, so the pager keeps every ad view added since the fragment's views were built.
	 */
	ArrayList<View> viewlist=new ArrayList<View>();
	@Override
	protected void initView() {
		TitleBarView header=(TitleBarView)baseView.findViewById(R.id.titleBar);
		header.getCenterTitle().setText("公告");
		header.getLeftBtn().setVisibility(View.GONE);
		
		emptyLayout = (RelativeLayout)baseView.findViewById(R.id.emptyLayout);
		msgLayout=(RelativeLayout)baseView.findViewById(R.id.msgLayout);
		avatarImageView=(AvatarImageView)baseView.findViewById(R.id.avatar);
		msgContenTextView=(TextView)baseView.findViewById(R.id.msg);
		
		refreshListView=(PullToRefreshListView)baseView.findViewById(R.id.listView);
		refreshListView.getRefreshableView().setSelector(R.color.color_transparent);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnScrollListener(pauseOnScrollListener);
		refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.color.plaza_gray_bg));
		refreshListView.getRefreshableView().setDividerHeight(3);
		refreshListView.getRefreshableView().setFooterDividersEnabled(true);
		// The banner layout is inflated on its own and added as a list header, so it scrolls with
		// the notices and takes the first adapter positions.
		head_view=LayoutInflater.from(getActivity()).inflate(R.layout.head_view_noauto, null,false);
		rg=(RadioGroup) head_view.findViewById(R.id.ll_point);
		title_tv=(TextView) head_view.findViewById(R.id.title_tv);
		viewPager=(AutoScrollViewPager) head_view.findViewById(R.id.adv_pager);
		 //开启轮询  
         viewPager.startAutoScroll();  
     // 设置轮询时间  
         viewPager.setInterval(3000);  
         // loadAds is asynchronous, so viewPager gets its adapter only when the ad response
         // arrives.
         loadAds();
         refreshListView.getRefreshableView().addHeaderView(head_view);
		// The adapter gets the same list object that loadData fills, so notifyDataSetChanged is
		// enough to show new rows.
		adapter = new ActivityListAdapter(getActivity(),this,refreshListView.getRefreshableView());
		adapter.setActivityType(activityType);
		adapter.setList(list);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(itemClickListener);
		// Shows the loading indicator. The library does not call refreshListener for it, so page 1
		// is loaded here.
		refreshListView.setRefreshing();
		initData();
		
		// The fragment itself is the listener; click() handles the msgLayout id.
		msgLayout.setOnClickListener(this);
	}
	
	/**
	 * 列表項點擊事件
	 */
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent();
			intent.setClass(getActivity(), NoticDetailAcitvity.class);
			// Header rows (head_view, and the pull-to-refresh list's own when it adds one) come
			// before the notices; the list's item there is the notice, null on a header.
			ActivityBean bean=(ActivityBean)parent.getItemAtPosition(position);
			if(bean==null)return;
			intent.putExtra("url", bean.getUrl());
			intent.putExtra("title", bean.getTitle());
			startActivity(intent);
		}
		
	};
	
	/**
	 * 刷新监听
	 */
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener=new PullToRefreshBase.OnRefreshListener2<ListView>(){

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Resets paging and goes through initData, which also rebuilds mOptions before loading
			// page 1.
			pageNo=1;
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Uses pageNo as left by the last non-empty page, so it requests the next one.
			loadData();
		}
		
	};
	
	/**
	 * Image loading keeps running during slow scrolls and pauses only while the list is flung.
	 */
	private PauseOnScrollListener pauseOnScrollListener=new PauseOnScrollListener(ImageLoader.getInstance(), false, true);


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, "onActivityResult====" + resultCode);
        switch (requestCode) {
		// A send result with data reloads page 1 and scrolls the list back to the top.
		case REQUEST_CODE_SEND:
			if(data!=null){
				pageNo = 1;
				loadData();
				refreshListView.getRefreshableView().setSelection(0);//listview上滑
			}
			break;
		case ActivityFragment.REQUEST_CODE_CITY:
			if(data!=null){
				// 全国 is stored as an empty city; any other returned name is stored as given.
				city="全国".equals(data.getStringExtra("city"))?"":data.getStringExtra("city");
				pageNo=1;
				list.clear();
				adapter.notifyDataSetChanged();
				refreshListView.setRefreshing();
			}
			break;
		default:
			break;
		}
        
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void click(View view) {
		// Only msgLayout has a case; other ids are ignored.
		switch (view.getId()) {
		case R.id.msgLayout:
			startActivity(new Intent().setClass(getActivity(), PlazaNotifyMsgActivity.class));
			break;
		}
	}

	/**
	 * Display options for banner images, built by initImgLoader.
	 */
	private DisplayImageOptions mOptions;
	
	/**
	 * Loads the banner ads. Each ad adds one ImageView to viewlist and one indicator dot to rg at
	 * the same index, so a page index also picks its dot and its title in adList.
	 */
	private void loadAds(){
		
		RequestParams requestParams=new RequestParams();
		Map<String,String> map_all=NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("type",activityType);
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(getActivity(), "advertise.action", requestParams,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				try {
					// Ads are read from data.advertise. A missing key or bad JSON lands in the
					// catch below and leaves the banner without pages; a failed request has no
					// handler here and also leaves it empty.
					final ArrayList<ActivityBean> adList = (ArrayList<ActivityBean>) JSON.parseArray(response.getJSONObject("data").getString("advertise"), ActivityBean.class);
	               for(int i =0;i<adList.size();i++){
	                  final ActivityBean ad =adList.get(i);
	                  ImageView adImage = new ImageView(getActivity());
	                  // Decoded with mOptions, so the image shows the defelt drawable while
	                  // loading, for an empty url, or on failure.
	                  ImageLoader.getInstance().displayImage(ad.getPicture(), adImage,mOptions);
	                  adImage.setScaleType(ImageView.ScaleType.FIT_XY);
	                  viewlist.add(adImage);
	                  // ad is captured once per loop pass, so each image opens its own ad's page.
	                  adImage.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(getActivity(),NoticDetailAcitvity.class);
								intent.putExtra("url", ad.getUrl());
								intent.putExtra("title", ad.getTitle());
								startActivity(intent);
							}});
	                  RadioButton radio = new RadioButton(getActivity());
	                  radio.setButtonDrawable(getResources().getDrawable(
			                    android.R.color.transparent));
	                  radio.setBackgroundResource(R.drawable.color);
	                  // The dots are 14 by 14 pixels with a 20-pixel gap; these constructor values
	                  // are raw pixels, not dp.
	                  RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(14,14);
	                  params.leftMargin = 20;
	                  radio.setLayoutParams(params);
	                  rg.addView(radio);
	               }
	               // The first dot and title are set by hand because ViewPager does not call
	               // onPageSelected for the initial page 0.
	               if(viewlist.size()>0){
	             	  ((RadioButton)rg.getChildAt(0)).setChecked(true);
	             	  title_tv.setText(adList.get(0).getTitle());
	               }
	               // Serves the prebuilt views from viewlist. Each page object is the view itself,
	               // which is why isViewFromObject compares identity and destroyItem only detaches
	               // the view, so it can be added again later.
	               PagerAdapter bannerAdapter=new PagerAdapter() {
			  			@Override
			  			public boolean isViewFromObject(View view, Object object) {
			  				return view == object;
			  			}
			  			@Override
			  			public int getCount() {
			  				
			  				return viewlist.size();
			  			}
			  			@Override
			  			public void destroyItem(ViewGroup container, int position, Object object) {
			  				container.removeView(viewlist.get(position));
			  			}
			  			@Override
			  			public Object instantiateItem(ViewGroup container, int position) {
			  				container.addView(viewlist.get(position));
			  				return viewlist.get(position);
			  			}
			  		};
               viewPager.setAdapter(bannerAdapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
					   @Override
					   public void onPageScrollStateChanged(int arg0) {
					
					   }
					   @Override
					   public void onPageScrolled(int arg0, float arg1, int arg2) {
					
					   }
					   @Override
					   public void onPageSelected(int position) {
						   // position indexes adList, viewlist and rg alike, so the title and the
						   // checked dot follow the page shown.
						   title_tv.setText(adList.get(position).getTitle());
						   ((RadioButton)rg.getChildAt(position)).setChecked(true);
						   
					   }});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		 
	}

	private void initImgLoader() {
		// inSampleSize 4 decodes images at a quarter of their width and height, a sixteenth of the
		// pixels, and RGB_565 uses 2 bytes per pixel. A 1200x800 source becomes 300x200, about
		// 120,000 bytes.
		BitmapFactory.Options decodeOptions=new BitmapFactory.Options();
		decodeOptions.inSampleSize=4;
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defelt)
				.showImageForEmptyUri(R.drawable.defelt) 
				.showImageOnFail(R.drawable.defelt)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.decodingOptions(decodeOptions).build();
	}
}
