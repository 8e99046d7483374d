/*
 * Shows the two intro pages in a ViewPager with two indicator dots under it. initView builds
 * Fragment1 and Fragment2, hands them in that order to ViewPagerAdapter with the support fragment
 * manager, and registers a page-change listener that swaps the dots' images to mark the selected
 * page. The activity stays open until a fragment's button finishes it.
 */
package com.garmenia.view.fristpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends FragmentActivity {
	private PagerAdapter mPgAdapter;
	private ViewPager mVPActivity;
	private Fragment1 mFragment1;
	private Fragment2 mFragment2;
	private ImageView start1, start2;

	/**
	 * List order is page order: index 0 is Fragment1 and index 1 is Fragment2, which the position
	 * check in onPageSelected depends on.
	 */
	private List<Fragment> mListFragment = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_activity_viewpager);
		initView();
	}

	private void initView() {
		mVPActivity = (ViewPager) findViewById(R.id.vp_activity);
		// 设置小白点
		start1 = (ImageView) this.findViewById(R.id.start1);
		start2 = (ImageView) this.findViewById(R.id.start2);
		// 添加fragment视图
		mFragment1 = new Fragment1();
		mFragment2 = new Fragment2();
		mListFragment.add(mFragment1);
		mListFragment.add(mFragment2);
		// 构造适配器
		mPgAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				mListFragment);
		mVPActivity.setAdapter(mPgAdapter);
		mVPActivity.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				System.out.println("------------->" + position + "<-------------");
				// With only two pages, the else branch means position 1; the two dot drawables
				// just trade places, e.g. position 1 gives start1 diandian2 and start2 diandian1.
				if (position == 0) {
					start1.setImageResource(R.drawable.diandian1);
					start2.setImageResource(R.drawable.diandian2);
				} else {
					start1.setImageResource(R.drawable.diandian2);
					start2.setImageResource(R.drawable.diandian1);
				}

			}
		});
	}

}
