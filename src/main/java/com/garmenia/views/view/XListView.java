package com.garmenia.views.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. Pulling the top of the list down past a threshold
 * and letting go calls onRefresh(); pulling the end of the list up past it, or tapping the footer,
 * calls onLoadMore() (only after setPullLoadEnable(true)). The header stays open until
 * stopRefresh(), the footer says "loading" until stopLoadMore().
 */
public class XListView extends ListView {

	/** A pull moves the header by this fraction of the finger's way. */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private final int threshold;
	private final int pad;
	private float lastY = -1;

	private final LinearLayout header;
	private final TextView headerHint;
	private final TextView headerTime;
	private int headerHeight;
	private boolean refreshing;

	/** The footer row; its text is GONE while load-more is off, so the row takes no space. */
	private final LinearLayout footerRow;
	private final TextView footer;
	private boolean footerAdded;
	private boolean pullLoadEnable;
	private boolean loading;
	private int footerPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		pad = threshold / 6;

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerHint = new TextView(context);
		headerHint.setTextColor(Color.GRAY);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.GRAY);
		headerTime.setVisibility(GONE);
		header.addView(headerHint);
		header.addView(headerTime);
		header.setPadding(0, 0, 0, pad);
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		footerRow = new LinearLayout(context);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(Color.GRAY);
		footer.setVisibility(GONE);
		footerRow.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setFooterPull(0);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** Shows the load-more footer (true) or hides it (false). */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Before Android 4.4 a footer must be added before the adapter.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerRow, null, false);
		}
		super.setAdapter(adapter);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			setFooterPull(0);
		}
	}

	/** Shown under the header hint, e.g. "刚刚". */
	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
		headerTime.setVisibility(VISIBLE);
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, height);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
		headerHint.setText(refreshing ? "正在刷新..." : headerHeight > threshold ? "松开刷新数据" : "下拉刷新");
	}

	/** The footer grows by the pull-up distance while the end of the list is pulled. */
	private void setFooterPull(int pull) {
		footerPull = Math.max(0, pull);
		footer.setPadding(0, pad, 0, pad + footerPull);
		footer.setText(loading ? "正在加载..." : footerPull > threshold ? "松开载入更多" : "查看更多");
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && !refreshing) {
			loading = true;
			setFooterPull(0);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				setHeaderHeight(headerHeight + (int) (dy / PULL_RATIO));
				setSelection(0);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || dy < 0)) {
				setFooterPull(footerPull - (int) (dy / PULL_RATIO));
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && headerHeight > threshold) {
				refreshing = true;
				setHeaderHeight(threshold);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (footerPull > threshold) {
				startLoadMore();
			} else if (footerPull > 0) {
				setFooterPull(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
