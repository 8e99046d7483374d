/*
 * Lists the worker's conversations from the local store, labelling each peer with the contact's
 * name when one is stored. refresh rebuilds the name map and the conversation list together and
 * sets a new adapter, so row positions match conversations. Tapping a row joins that peer's
 * messages into one text, marks the conversation read, refreshes, and broadcasts isnoread once the
 * total unread count is zero. Each new XMPP message triggers refresh while the fragment is added.
 */
package com.garmenia.jinmuzhi.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.bean.SimpleMessage;
import com.garmenia.jinmuzhi.bean.UserBean;
import com.garmenia.jinmuzhi.sqlite.SQLiteDBService;
import com.garmenia.jinmuzhi.ui.base.BaseFragment;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The worker's conversations: peer (the contact's name when known, else the uid), last message and
 * unread count, refreshed as messages arrive. Tapping a conversation shows its stored messages and
 * marks it read; once nothing is unread, ActHost is told to hide its badge ("isnoread" = "0").
 */
public class FraChatList extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayList<SimpleMessage> conversations;
	/**
	 * Maps uid to name for contacts with a non-empty name; rebuilt on every refresh.
	 */
	private Map<String, String> names;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setId(R.id.messages_list);
		listView.setOnItemClickListener(this);
		refresh();
		return listView;
	}

	private void refresh() {
		SQLiteDBService db = SQLiteDBService.getInstence();
		names = new HashMap<String, String>();
		for (UserBean u : db.getUserBeanList()) {
			// Nameless contacts are left out, so peer() falls back to the uid instead of showing a
			// blank.
			if (u.getName() != null && u.getName().length() > 0) {
				names.put(u.getUid(), u.getName());
			}
		}
		conversations = db.getSMessageList();
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (SimpleMessage sm : conversations) {
			Map<String, String> row = new HashMap<String, String>();
			// e.g. uid "1001" with no stored name and 2 unread shows "1001 (2)"; with 0 unread,
			// just "1001".
			row.put("peer", sm.getNotReadNumble() > 0 ? peer(sm) + " (" + sm.getNotReadNumble() + ")" : peer(sm));
			row.put("content", sm.getContent());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "peer", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	private String peer(SimpleMessage sm) {
		return names.containsKey(sm.getUid()) ? names.get(sm.getUid()) : sm.getUid();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes conversations, the same list the adapter rows were built from in the
		// last refresh.
		SimpleMessage sm = conversations.get(position);
		SQLiteDBService db = SQLiteDBService.getInstence();
		StringBuilder text = new StringBuilder();
		for (ChatMessage m : db.getChatMessageList(sm.getUid())) {
			// One line per message: time, two spaces, then the text.
			text.append(text.length() > 0 ? "\n" : "").append(DateFormat.format("yyyy-MM-dd HH:mm", m.getTime()))
					.append("  ").append(m.getContent());
		}
		// Marked read before refresh, so the reloaded list and the unread total below already
		// count this conversation as 0.
		db.setMessageRead(sm.getUid());
		refresh();
		int unread = 0;
		for (SimpleMessage c : conversations) {
			unread += c.getNotReadNumble();
		}
		// The broadcast goes out only when the total is 0; any unread left elsewhere sends
		// nothing.
		if (unread == 0) {
			getActivity().sendBroadcast(new Intent("isnoread").putExtra("isnoread", "0"));
		}
		new AlertDialog.Builder(getActivity()).setTitle(peer(sm)).setMessage(text)
				.setPositiveButton(R.string.r2_ok, null).show();
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
		refresh();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		// Events are taken only while attached, since refresh needs getActivity().
		return isAdded();
	}

	@Override
	public String XmppGetItemName() {
		return "FraChatList";
	}
}
