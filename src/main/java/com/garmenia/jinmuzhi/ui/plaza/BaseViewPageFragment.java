package com.garmenia.jinmuzhi.ui.plaza;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the plaza pages. Creating the view sets baseView from setBaseView() and then runs
 * initView(); the base never calls initData() (each page starts its own loading). Clicks on views
 * given this fragment as listener go to click(View).
 */
public abstract class BaseViewPageFragment extends Fragment implements View.OnClickListener {

	protected View baseView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		baseView = setBaseView();
		initView();
		return baseView;
	}

	@Override
	public void onClick(View v) {
		click(v);
	}

	protected abstract View setBaseView();

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void click(View v);
}
