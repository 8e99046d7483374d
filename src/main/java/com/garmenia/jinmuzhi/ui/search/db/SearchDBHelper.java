/*
 * Opens search.db at version 1 and creates a one-column table keyed on the word. insertSearchWords
 * adds each word of the list through a writable connection.
 */
package com.garmenia.jinmuzhi.ui.search.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmenia.jinmuzhi.ui.search.entiy.Word;

/** The search words, in database "search.db". */
public class SearchDBHelper extends SQLiteOpenHelper {

	public SearchDBHelper(Context context) {
		super(context, "search.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE word (word TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds the words, once each. */
	public void insertSearchWords(List<Word> words) {
		SQLiteDatabase db = getWritableDatabase();
		for (Word w : words) {
			ContentValues values = new ContentValues();
			values.put("word", w.getWord());
			// With CONFLICT_IGNORE, a word already stored is skipped rather than raising an error,
			// so the table keeps each word once.
			db.insertWithOnConflict("word", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
}
