package com.garmenia.jinmuzhi.adapter.plaza;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.and.base.BaseListAdapter;
import com.garmenia.jinmuzhi.bean.plaza.ActivityBean;
import com.garmenia.jinmuzhibaomu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Rows of the plaza list (ActivityListFragment): each notice's picture and title. getItem is the
 * notice, so the list's item click finds it whatever headers come before the rows.
 */
public class ActivityListAdapter extends BaseListAdapter<ActivityBean> {

	/** The fragment and the list are the caller's; a row needs neither. */
	public ActivityListAdapter(Context context, Fragment fragment, ListView listView) {
		super(context);
	}

	/** Every type's rows show the same fields, so the type changes nothing in a row. */
	public void setActivityType(String activityType) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plaza_activity_item, parent, false);
		}
		ActivityBean bean = getItem(position);
		ImageLoader.getInstance().displayImage(bean.getPicture(), (ImageView) convertView.findViewById(R.id.plaza_item_picture));
		((TextView) convertView.findViewById(R.id.plaza_item_title)).setText(bean.getTitle());
		return convertView;
	}
}
