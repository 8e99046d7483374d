package com.garmenia.fundation;

/** Turns a reply body into the object an {@link AsyncHttpPost} hands to its callback. */
public interface BaseParser {

	Object parse(String body) throws Exception;
}
