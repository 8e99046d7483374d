package com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact;

/**
 * A group chat message. The IM server has no group chats (no multi-user chat service), so the
 * layer never makes one; the type exists for IXmppNotify.XmppOnNewGroupMessageArrivedEvent.
 */
public class GroupMessage {
}
