package com.garmenia.jinmuzhi.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.garmenia.androidxmp.XmppConnectionState;
import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.jinmuzhi.xmpp.pojo.LocalData;

/**
 * A fragment that hears the XMPP layer from onCreate to onDestroy. Every callback does nothing
 * here; a subclass overrides those it needs and says whether it wants them now.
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

	@Override
	public void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState) {
	}

	@Override
	public void XmppLoginedEvent(LocalData data) {
	}

	@Override
	public void XmppLogoutEvent() {
	}

	@Override
	public void XmppConnectionLostEvent(String errorMessage) {
	}

	@Override
	public void XmppAuthFailedEvent(String errorMessage) {
	}

	@Override
	public void XmppOnConflictEvent() {
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
	}

	@Override
	public void XmppOnMessageReceipt() {
	}

	@Override
	public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
	}

	@Override
	public void XmppOnGroupMessageReceipt() {
	}

	@Override
	public void XmppOnCreateGroupReceipt(IQ iq) {
	}

	@Override
	public void sendGroupAddMemberBack(IQ mMessage) {
	}

	@Override
	public void sendGroupDeleteMemberBack(IQ mMessage) {
	}

	@Override
	public void sendGroupQuietBack(IQ mMessage) {
	}

	@Override
	public void sendGroupLeveUpBack(IQ mMessage) {
	}

	@Override
	public void sendGroupHarmastInvitedBack(IQ mMessage) {
	}

	@Override
	public void sendGroupInvitedReBackBack(IQ mMessage) {
	}

	@Override
	public void sendGroupRequestAddBack(IQ mMessage) {
	}

	@Override
	public void sendGroupRequestDealWithBack(IQ mMessage) {
	}

	@Override
	public void sendGroupGetOfflinMessageBack(IQ mMessage) {
	}

	@Override
	public void sendGroupMakeFriendBack(IQ mMessage) {
	}

	@Override
	public void sendGroupAgreeFriendBack(IQ mMessage) {
	}

	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {
	}

	@Override
	public void ReciverNOTIFY_joinrequest(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_requestprocess(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_invite(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_inviteprocess(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_personalrequest(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_personalrequestagree(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
	}

	@Override
	public void ReciverNOTIFY_personalrequestdelete(IQ iq) {
	}

	@Override
	public void ReciverGroupChatNotify(IQ iq) {
	}

	@Override
	public void getGroupOfflineMessageNumbleBack(IQ iq) {
	}

	@Override
	public void getGroupOfflineMessageBack(IQ iq) {
	}
}
