package com.garmenia.jinmuzhi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The registration wizard's pager adapter: one page per step fragment, in step order.
 */
public class ChineseBookAdapter extends FragmentPagerAdapter {
	private List<Fragment> pages;

	public ChineseBookAdapter(FragmentManager fm, List<Fragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}
}
