package com.garmenia.jinmuzhi.ui.base;

import com.garmenia.androidxmp.XmppConnectionState;
import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.jinmuzhi.xmpp.pojo.LocalData;

/**
 * A screen that hears the XMPP layer. Register it with XmppEventNotifyManager; callbacks arrive on
 * the main thread, and only while XmppIsCallbackEnable() answers true.
 */
public interface IXmppNotify {

	void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState);

	void XmppLoginedEvent(LocalData data);

	void XmppLogoutEvent();

	void XmppConnectionLostEvent(String errorMessage);

	void XmppAuthFailedEvent(String errorMessage);

	void XmppOnConflictEvent();

	void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg);

	void XmppOnMessageReceipt();

	void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg);

	void XmppOnGroupMessageReceipt();

	boolean XmppIsCallbackEnable();

	String XmppGetItemName();

	void XmppOnCreateGroupReceipt(IQ iq);

	void sendGroupAddMemberBack(IQ mMessage);

	void sendGroupDeleteMemberBack(IQ mMessage);

	void sendGroupQuietBack(IQ mMessage);

	void sendGroupLeveUpBack(IQ mMessage);

	void sendGroupHarmastInvitedBack(IQ mMessage);

	void sendGroupInvitedReBackBack(IQ mMessage);

	void sendGroupRequestAddBack(IQ mMessage);

	void sendGroupRequestDealWithBack(IQ mMessage);

	void sendGroupGetOfflinMessageBack(IQ mMessage);

	void sendGroupMakeFriendBack(IQ mMessage);

	void sendGroupAgreeFriendBack(IQ mMessage);

	void sendGroupDeleteFriendBack(IQ mMessage);

	void ReciverNOTIFY_joinrequest(IQ iq);

	void ReciverNOTIFY_requestprocess(IQ iq);

	void ReciverNOTIFY_invite(IQ iq);

	void ReciverNOTIFY_inviteprocess(IQ iq);

	void ReciverNOTIFY_personalrequest(IQ iq);

	void ReciverNOTIFY_personalrequestagree(IQ iq);

	void ReciverNOTIFY_personalrequestrefuse(IQ iq);

	void ReciverNOTIFY_personalrequestdelete(IQ iq);

	void ReciverGroupChatNotify(IQ iq);

	void getGroupOfflineMessageNumbleBack(IQ iq);

	void getGroupOfflineMessageBack(IQ iq);
}
