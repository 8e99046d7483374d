package com.garmenia.jinmuzhi.ui.search.entiy;

/** An area name kept by {@link com.garmenia.jinmuzhi.ui.search.db.AreaDBHelper}. */
public class AreaWord {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
