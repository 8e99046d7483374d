/*
 * Maps each card of data.list, in order, to a UserBean with isfriend "1". An empty list gives an
 * empty ArrayList, and a missing list makes getJSONArray throw.
 */
package com.garmenia.jinmuzhi.actionParser;

import com.garmenia.fundation.BaseParser;
import com.garmenia.jinmuzhi.bean.UserBean;

import java.util.ArrayList;

import org.json.JSONArray;

/** friendlist.action: the worker's friends (data.list of cards) as an ArrayList of UserBean. */
public class APgetFriendListParse implements BaseParser {

	@Override
	public Object parse(String body) throws Exception {
		JSONArray list = Replies.data(body).getJSONArray("list");
		ArrayList<UserBean> friends = new ArrayList<UserBean>();
		for (int i = 0; i < list.length(); i++) {
			UserBean friend = Replies.user(list.getJSONObject(i));
			friend.setIsfriend("1");
			friends.add(friend);
		}
		return friends;
	}
}
