package com.garmenia.jinmuzhi.actionParser;

import com.garmenia.fundation.BaseParser;

/** shortvcard.action: the worker's short card as a UserBean. */
public class APshortvcard implements BaseParser {

	@Override
	public Object parse(String body) throws Exception {
		return Replies.user(Replies.data(body));
	}
}
