package com.garmenia.jinmuzhi.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppEventNotifyManager;

/**
 * A fragment that hears the XMPP layer from onCreate to onDestroy; a subclass overrides the
 * callbacks it needs and says whether it wants them now.
 */
public abstract class BaseFragment extends Fragment implements IXmppNotify {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XmppEventNotifyManager.getInstence().registerListener(this);
	}

	@Override
	public void onDestroy() {
		XmppEventNotifyManager.getInstence().unRegisterListener(this);
		super.onDestroy();
	}
}
