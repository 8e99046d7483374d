/*
 * Fragment that turns off Xmpp callbacks and reports no item name to its base class.
 */
package com.garmenia.jinmuzhi.ui.find;

import com.garmenia.jinmuzhi.ui.base.BaseFragment;

public class FraFindResult extends BaseFragment {

	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return null;
	}

}
