/*
 * Copies three strings from the reply's data; a missing key makes getString throw, which
 * AsyncHttpPost reports through onError, as it does for a result other than "1".
 */
package com.garmenia.jinmuzhi.actionParser;

import com.garmenia.fundation.BaseParser;

import java.util.HashMap;

import org.json.JSONObject;

/** login.action: the session, as a map with uid, token and refresh_token. */
public class APLoginParse implements BaseParser {

	@Override
	public Object parse(String body) throws Exception {
		JSONObject data = Replies.data(body);
		HashMap<String, String> session = new HashMap<String, String>();
		session.put("uid", data.getString("uid"));
		session.put("token", data.getString("token"));
		session.put("refresh_token", data.getString("refresh_token"));
		return session;
	}
}
