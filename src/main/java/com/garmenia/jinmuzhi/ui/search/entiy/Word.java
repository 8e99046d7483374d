package com.garmenia.jinmuzhi.ui.search.entiy;

/** A search word kept by {@link com.garmenia.jinmuzhi.ui.search.db.SearchDBHelper}. */
public class Word {

	private String word;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
