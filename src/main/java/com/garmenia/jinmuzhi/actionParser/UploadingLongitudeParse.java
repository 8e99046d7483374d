package com.garmenia.jinmuzhi.actionParser;

import com.garmenia.fundation.BaseParser;

/** uploadgps.action: the position the server stored (its data object). */
public class UploadingLongitudeParse implements BaseParser {

	@Override
	public Object parse(String body) throws Exception {
		return Replies.data(body);
	}
}
