/*
 * Opens area.db at version 1 and creates its single table on first use. insertData writes one row
 * per area, paired with the given parent, through a writable connection.
 */
package com.garmenia.jinmuzhi.ui.search.db;

import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmenia.jinmuzhi.ui.search.entiy.AreaWord;

/** Area names under their parent area, in database "area.db". */
public class AreaDBHelper extends SQLiteOpenHelper {

	public AreaDBHelper(Context context) {
		super(context, "area.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite key lets one name sit under different parents, but only once under the
		// same parent. With CONFLICT_IGNORE, inserting that pair again is skipped.
		db.execSQL("CREATE TABLE area (name TEXT, parent TEXT, PRIMARY KEY (name, parent))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Adds the areas under parent, once each. */
	public void insertData(List<AreaWord> areas, String parent) {
		SQLiteDatabase db = getWritableDatabase();
		for (AreaWord a : areas) {
			ContentValues values = new ContentValues();
			values.put("name", a.getName());
			values.put("parent", parent);
			db.insertWithOnConflict("area", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
}
