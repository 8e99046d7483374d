package com.garmenia.jinmuzhi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.bean.SimpleMessage;
import com.garmenia.jinmuzhi.sqlite.SQLiteDBService;
import com.garmenia.jinmuzhi.ui.base.BaseFragment;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The worker's conversations: peer, last message and unread count, refreshed as messages arrive. */
public class FraChatList extends BaseFragment {

	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		refresh();
		return listView;
	}

	private void refresh() {
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (SimpleMessage sm : SQLiteDBService.getInstence().getSMessageList()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("peer", sm.getNotReadNumble() > 0 ? sm.getUid() + " (" + sm.getNotReadNumble() + ")" : sm.getUid());
			row.put("content", sm.getContent());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "peer", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
		refresh();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return isAdded();
	}

	@Override
	public String XmppGetItemName() {
		return "FraChatList";
	}
}
