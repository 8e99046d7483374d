/*
 * Shows two ActivityListFragment pages in a ViewPager with a sliding tab strip under a title bar.
 * The title bar's left button opens city selection and its right button opens the activity
 * composer. initView finds the views and then calls initData, which builds the pages, each with a
 * "type" argument, and wires the adapter and tabs. Results of activities started here arrive in
 * onActivityResult, which passes them to one or both pages depending on the request code. The
 * adapter keeps the two page fields pointing at the fragments the pager actually shows, so these
 * results reach live pages.
 */
package com.garmenia.jinmuzhi.ui.plaza;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.and.base.util.Logger;
import com.astuetz.PagerSlidingTabStrip;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends BaseViewPageFragment implements ViewPager.OnPageChangeListener {
    protected final String TAG = ActivityFragment.class.getSimpleName();

    /**
     * getPageTitle indexes this array by page position, so it needs an entry for each element of
     * fragments, in the same order.
     */
    protected String titles[] = {"近期活动", "过往活动"};
    protected PagerSlidingTabStrip pagerTabs;
    protected ViewPager viewPager;
    protected MyViewPagerAdapter mViewPagerAdapter;
    /**
     * These fields are where results are forwarded. instantiateItem reassigns them, so after
     * recreation they may not be the instances built in initData.
     */
    protected ActivityListFragment newActivityFragment, oldActivityFragment;
    protected List<BaseViewPageFragment> fragments;
    protected TitleBarView titleBarView;
    private PopupWindow popWindow;

    @Override
    protected View setBaseView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_merchants, null);
    }

    @Override
    protected void initData() {
        // Page 0 gets type "产前" and page 1 gets "产后". The order of the add calls fixes each page's
        // position and therefore its title.
        fragments = new ArrayList<BaseViewPageFragment>();
        Bundle bundle = new Bundle();
        bundle.putString("type", "产前");
        newActivityFragment = new ActivityListFragment();
        newActivityFragment.setArguments(bundle);
        fragments.add(newActivityFragment);
        
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "产后");
        oldActivityFragment = new ActivityListFragment();
        oldActivityFragment.setArguments(bundle1);
        fragments.add(oldActivityFragment);

        // The adapter reads fragments, so the list must be filled first. setViewPager comes after
        // setAdapter because the strip builds its tabs from the pager's adapter.
        viewPager.setAdapter(new MyViewPagerAdapter(getFragmentManager()));
        pagerTabs.setUnderlineHeight(1);
        pagerTabs.setViewPager(viewPager);
        pagerTabs.setShouldExpand(true);
        pagerTabs.setAllCaps(false);
        // Page changes are observed through the strip, and the three page callbacks below do
        // nothing.
        pagerTabs.setOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
        titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
        titleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        titleBarView.setTitleText(R.string.activity);
        // Both title buttons report to this fragment, and click tells them apart by view id.
        titleBarView.setBtnLeftOnclickListener(this);
        titleBarView.setBtnRight(R.drawable.icon_add_bg);
        titleBarView.setBtnLeftText(R.string.allcuntry);
        titleBarView.setBtnRightOnclickListener(this);

        pagerTabs = (PagerSlidingTabStrip) baseView.findViewById(R.id.tabs);
        pagerTabs.setTextColorResource(com.and.base.R.color.gray);
        pagerTabs.setSelectedTextColorResource(R.color.plaza_tab_indicator_select);
        viewPager = (ViewPager) baseView.findViewById(R.id.pager);

        // initData runs last because it uses pagerTabs and viewPager, which are found just above.
        initData();
    }

    @Override
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.btn_left:// 城市选择
                Intent intent = new Intent();
                intent.setClass(getActivity(), SelectCityActivity.class);
                // City selection answers with REQUEST_CODE_CITY and puts the chosen name in the
                // "city" extra.
                startActivityForResult(intent, REQUEST_CODE_CITY);
                break;
            case R.id.btn_right:// 发起活动
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), PlazaSendActivity.class);
                // REQUEST_CODE_SEND is answered in onActivityResult by the first page only.
                startActivityForResult(intent1, ActivityListFragment.REQUEST_CODE_SEND);
                break;

            default:
                break;
        }
    }

    private void showAreaPop() {
        if (popWindow == null) {
            View popView = LayoutInflater.from(getActivity()).inflate(R.layout.select_area_pop, null);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setOutsideTouchable(true);
            popWindow.setFocusable(true);
        }
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            popWindow.showAsDropDown(titleBarView, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    // 选择城市界返回
    public static final int REQUEST_CODE_CITY = 90;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e(TAG, "onActivityResult==" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_CITY: // 选择城市界返回
                // A null Intent leaves the title and both pages unchanged. Otherwise the left
                // button shows the "city" extra, and both lists receive the same result.
                if (data != null) {
                    titleBarView.setBtnLeft(R.drawable.left_setting, data.getStringExtra("city"));
                    newActivityFragment.onActivityResult(requestCode, resultCode, data);
                    oldActivityFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case ActivityListFragment.REQUEST_CODE_SEND: // 添加活动界面
                // Page 0 receives this for any resultCode, even when data is null.
                newActivityFragment.onActivityResult(requestCode, resultCode, data);
                break;
            // REQUEST_CODE_COMMENT and REQUEST_CODE_DETAIL go only to the page shown (the pager's
            // current one; its neighbour is attached too and also reports visible). If it is not
            // visible, the result is ignored.
            case ActivityListFragment.REQUEST_CODE_COMMENT:
                if (viewPager.getCurrentItem() == 0 && newActivityFragment.isVisible()) {
                    newActivityFragment.onActivityResult(requestCode, resultCode, data);
                }else if(viewPager.getCurrentItem() == 1 && oldActivityFragment.isVisible()){
                    oldActivityFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case ActivityListFragment.REQUEST_CODE_DETAIL:
                if (viewPager.getCurrentItem() == 0 && newActivityFragment.isVisible()) {
                    newActivityFragment.onActivityResult(requestCode, resultCode, data);
                } else if (viewPager.getCurrentItem() == 1 && oldActivityFragment.isVisible()) {
                    oldActivityFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                break;
        }
        // The base class is called after forwarding, for every request code, including ones with
        // no case here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * As a FragmentPagerAdapter, it reuses pages the manager already holds and calls getItem only
     * for positions with no existing fragment.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions run from 0 to getCount() - 1, which is 0 and 1 once initData has added
            // both pages.
            return fragments.get(position);
        }

        protected void freshUI(Fragment fragment) {
        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        // After the view is recreated the manager hands back the pages it already holds, not
        // getItem's: the fields are pointed at them so results reach the pages in use.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ActivityListFragment page = (ActivityListFragment) super.instantiateItem(container, position);
            // Any position other than 0 is stored as the second page. The cast works because both
            // pages built in initData are ActivityListFragment instances.
            if (position == 0) newActivityFragment = page; else oldActivityFragment = page;
            return page;
        }

        protected String makeFragmentName(int position) {
            return titles[position];
        }

    }

}
