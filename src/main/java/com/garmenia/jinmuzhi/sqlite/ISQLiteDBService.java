package com.garmenia.jinmuzhi.sqlite;

import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.bean.SimpleMessage;
import com.garmenia.jinmuzhi.bean.UserBean;

import java.util.ArrayList;

/** The logged-in worker's local store: conversations with their messages, and contacts. */
public interface ISQLiteDBService {

	/** The conversations, latest first. */
	ArrayList<SimpleMessage> getSMessageList();

	/** Stores a message from a peer: its conversation gets it as last message and one more unread. */
	void saveChatMessage(ChatMessage msg);

	/** The messages of one conversation, oldest first. */
	ArrayList<ChatMessage> getChatMessageList(String peer);

	/** The conversation's messages count as read: its unread count becomes 0. */
	void setMessageRead(String peer);

	/** Adds the contact, or replaces the one with the same uid. */
	void saveContacts(UserBean user);

	void deleteAllUserBean();

	/** The contacts in the order they were saved. */
	ArrayList<UserBean> getUserBeanList();
}
