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

	/** Adds the contact, or replaces the one with the same uid. */
	void saveContacts(UserBean user);

	void deleteAllUserBean();

	/** The contacts in the order they were saved. */
	ArrayList<UserBean> getUserBeanList();
}
