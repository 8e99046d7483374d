/*
 * Declares the callbacks a screen can get from the XMPP layer: connection changes, login and
 * logout, lost connections, failed auth, conflicts, single and group messages and their receipts,
 * results of group and friend requests, and notifications. Every callback but XmppIsCallbackEnable
 * and XmppGetItemName has an empty default body, so an implementer writes those two plus whatever
 * it reacts to.
 */
package com.garmenia.jinmuzhi.ui.base;

import com.garmenia.androidxmp.XmppConnectionState;
import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.jinmuzhi.xmpp.pojo.LocalData;

/**
 * A screen that hears the XMPP layer. Register it with XmppEventNotifyManager; callbacks arrive on
 * the main thread, and only while XmppIsCallbackEnable() answers true. A callback does nothing unless
 * the listener overrides it.
 */
public interface IXmppNotify {

	/**
	 * Both the new and the previous state are given, so a listener can react to one particular
	 * transition.
	 */
	default void XmppConnectStateChangedEvent(XmppConnectionState newState, XmppConnectionState lastState) {
	}

	default void XmppLoginedEvent(LocalData data) {
	}

	default void XmppLogoutEvent() {
	}

	default void XmppConnectionLostEvent(String errorMessage) {
	}

	default void XmppAuthFailedEvent(String errorMessage) {
	}

	default void XmppOnConflictEvent() {
	}

	/**
	 * Carries both the received packet and its ChatMessage form; FraChatList uses the event only
	 * to reload its list.
	 */
	default void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
	}

	default void XmppOnMessageReceipt() {
	}

	default void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
	}

	default void XmppOnGroupMessageReceipt() {
	}

	/**
	 * Has no default, so every implementer must answer it; e.g. FraChatList answers isAdded().
	 */
	boolean XmppIsCallbackEnable();

	/**
	 * A name for the listener, e.g. the class's simple name in BaseFragmentActivity or
	 * "FraChatList".
	 */
	String XmppGetItemName();

	/**
	 * Group and friend results arrive as IQ packets, handed on as received.
	 */
	default void XmppOnCreateGroupReceipt(IQ iq) {
	}

	default void sendGroupAddMemberBack(IQ mMessage) {
	}

	default void sendGroupDeleteMemberBack(IQ mMessage) {
	}

	default void sendGroupQuietBack(IQ mMessage) {
	}

	default void sendGroupLeveUpBack(IQ mMessage) {
	}

	default void sendGroupHarmastInvitedBack(IQ mMessage) {
	}

	default void sendGroupInvitedReBackBack(IQ mMessage) {
	}

	default void sendGroupRequestAddBack(IQ mMessage) {
	}

	default void sendGroupRequestDealWithBack(IQ mMessage) {
	}

	default void sendGroupGetOfflinMessageBack(IQ mMessage) {
	}

	default void sendGroupMakeFriendBack(IQ mMessage) {
	}

	default void sendGroupAgreeFriendBack(IQ mMessage) {
	}

	default void sendGroupDeleteFriendBack(IQ mMessage) {
	}

	default void ReciverNOTIFY_joinrequest(IQ iq) {
	}

	default void ReciverNOTIFY_requestprocess(IQ iq) {
	}

	default void ReciverNOTIFY_invite(IQ iq) {
	}

	default void ReciverNOTIFY_inviteprocess(IQ iq) {
	}

	default void ReciverNOTIFY_personalrequest(IQ iq) {
	}

	default void ReciverNOTIFY_personalrequestagree(IQ iq) {
	}

	default void ReciverNOTIFY_personalrequestrefuse(IQ iq) {
	}

	default void ReciverNOTIFY_personalrequestdelete(IQ iq) {
	}

	default void ReciverGroupChatNotify(IQ iq) {
	}

	default void getGroupOfflineMessageNumbleBack(IQ iq) {
	}

	default void getGroupOfflineMessageBack(IQ iq) {
	}
}
