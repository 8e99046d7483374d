package com.garmenia.jinmuzhi.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.garmenia.fundation.BaseRequest;
import com.garmenia.jinmuzhi.global.UIThreadServer;
import com.garmenia.jinmuzhi.sqlite.ISQLiteDBService;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppEventNotifyManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * A screen of fragments that hears the XMPP layer from onCreate to onDestroy (a subclass overrides
 * the callbacks it needs). post/postDelayed run work on the UI thread unless the screen is
 * finishing by then; the HTTP requests put in requestList are aborted in onDestroy.
 * A subclass naming a container (non-zero) and a default fragment (non-null) gets that fragment
 * added there when first created.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IXmppNotify, UIThreadServer {

	/** The logged-in worker's local store, set by the subclass. */
	protected ISQLiteDBService sqliteDBService;

	protected List<BaseRequest> requestList = new ArrayList<BaseRequest>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public abstract int getFragContainerId();

	public abstract String getDefaultFragmentTag();

	public abstract BaseFragment getDefaultFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XmppEventNotifyManager.getInstence().registerListener(this);
		BaseFragment fragment = getDefaultFragment();
		if (savedInstanceState == null && getFragContainerId() != 0 && fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.add(getFragContainerId(), fragment, getDefaultFragmentTag()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		handler.removeCallbacksAndMessages(null);
		for (BaseRequest r : requestList) {
			HttpUriRequest request = r.getRequest();
			if (request != null) {
				request.abort();
			}
		}
		requestList.clear();
		super.onDestroy();
	}

	@Override
	public void post(Runnable runnable) {
		postDelayed(runnable, 0);
	}

	@Override
	public void postDelayed(final Runnable runnable, long timeInMills) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					runnable.run();
				}
			}
		}, timeInMills);
	}

	@Override
	public String XmppGetItemName() {
		return getClass().getSimpleName();
	}
}
