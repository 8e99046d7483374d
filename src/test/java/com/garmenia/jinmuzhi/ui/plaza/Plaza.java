package com.garmenia.jinmuzhi.ui.plaza;

import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The plaza tests' steps: the app started with a stored login, and a pull on a list. */
class Plaza {

	/** The app from its start with w's login stored as ActLogin stores it (first-run guide seen). */
	static Phone start(Backoffice w) {
		Phone phone = new Phone();
		phone.startAs(w.phone, w.passwd, 2500);
		return phone;
	}

	/** What the library does at the end of a pull the list's mode permits: it calls the listener. */
	@SuppressWarnings("unchecked")
	static void pull(Phone phone, PullToRefreshListView list, boolean up) throws Exception {
		assertTrue(up ? list.getMode().showFooterLoadingLayout() : list.getMode().showHeaderLoadingLayout());
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
		if (up) {
			l.onPullUpToRefresh(list);
		} else {
			l.onPullDownToRefresh(list);
		}
		phone.settle(500);
	}

	/** The rows of a list, headers and footers left out. */
	static int rows(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
	}
}
