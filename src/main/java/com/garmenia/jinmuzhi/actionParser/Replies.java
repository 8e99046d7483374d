package com.garmenia.jinmuzhi.actionParser;

import com.garmenia.jinmuzhi.bean.UserBean;

import org.json.JSONObject;

/** What the parsers share: the data of a reply, and a user card read from it. */
final class Replies {

	private Replies() {
	}

	/** The data of {"result":"1","data":{...}}; another result throws with its error.msg. */
	static JSONObject data(String body) throws Exception {
		JSONObject reply = new JSONObject(body);
		if (!"1".equals(reply.optString("result"))) {
			JSONObject error = reply.optJSONObject("error");
			throw new Exception(error != null ? error.optString("msg") : body);
		}
		return reply.getJSONObject("data");
	}

	/** A card {uid, name, avatar, smallavatar}: uid is also the userId and gives the jid uid@ai. */
	static UserBean user(JSONObject card) {
		UserBean user = new UserBean();
		user.setUid(card.optString("uid"));
		user.setUserId(user.getUid());
		user.setJid(user.getUid() + "@ai");
		user.setName(card.optString("name"));
		user.setAvatar(card.optString("avatar"));
		user.setSmallAvatar(card.optString("smallavatar"));
		return user;
	}
}
