package com.garmenia.jinmuzhi.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.bean.SimpleMessage;
import com.garmenia.jinmuzhi.bean.UserBean;
import com.garmenia.jinmuzhibaomu.MyApplication;

import java.util.ArrayList;

/** The local store, one database file per logged-in worker ("jinmuzhi_<uid>.db"). */
public class SQLiteDBService extends SQLiteOpenHelper implements ISQLiteDBService {

	private static String loginUserId = "";
	private static SQLiteDBService instance;

	private final String uid;

	private SQLiteDBService(Context context, String uid) {
		super(context, "jinmuzhi_" + uid + ".db", null, 1);
		this.uid = uid;
	}

	/** Names the worker whose database getInstence() gives from now on. */
	public static synchronized void initLoginUserId(String uid) {
		loginUserId = uid == null ? "" : uid;
	}

	/** The database of the worker named last by initLoginUserId. */
	public static synchronized SQLiteDBService getInstence() {
		if (instance == null || !instance.uid.equals(loginUserId)) {
			if (instance != null) {
				instance.close();
			}
			instance = new SQLiteDBService(MyApplication.getInstance(), loginUserId);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE conversation (uid TEXT PRIMARY KEY, content TEXT, time INTEGER, notread INTEGER)");
		db.execSQL("CREATE TABLE chatmessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, content TEXT, time INTEGER)");
		db.execSQL("CREATE TABLE contacts (uid TEXT PRIMARY KEY, userid TEXT, jid TEXT, name TEXT, avatar TEXT,"
				+ " smallavatar TEXT, isfriend TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public ArrayList<SimpleMessage> getSMessageList() {
		ArrayList<SimpleMessage> list = new ArrayList<SimpleMessage>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT uid, content, time, notread FROM conversation ORDER BY time DESC", null);
		try {
			while (c.moveToNext()) {
				SimpleMessage m = new SimpleMessage();
				m.setUid(c.getString(0));
				m.setContent(c.getString(1));
				m.setTime(c.getLong(2));
				m.setNotReadNumble(c.getInt(3));
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	@Override
	public void saveChatMessage(ChatMessage msg) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			Object[] row = { msg.getUid(), msg.getContent(), msg.getTime() };
			db.execSQL("INSERT INTO chatmessage (uid, content, time) VALUES (?, ?, ?)", row);
			db.execSQL("INSERT OR IGNORE INTO conversation (uid, content, time, notread) VALUES (?, ?, ?, 0)", row);
			db.execSQL("UPDATE conversation SET content = ?, time = ?, notread = notread + 1 WHERE uid = ?",
					new Object[] { msg.getContent(), msg.getTime(), msg.getUid() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void saveContacts(UserBean user) {
		ContentValues v = new ContentValues();
		v.put("uid", user.getUid());
		v.put("userid", user.getUserId());
		v.put("jid", user.getJid());
		v.put("name", user.getName());
		v.put("avatar", user.getAvatar());
		v.put("smallavatar", user.getSmallAvatar());
		v.put("isfriend", user.getIsfriend());
		getWritableDatabase().insertWithOnConflict("contacts", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public void deleteAllUserBean() {
		getWritableDatabase().delete("contacts", null, null);
	}

	@Override
	public ArrayList<UserBean> getUserBeanList() {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT uid, userid, jid, name, avatar, smallavatar, isfriend FROM contacts ORDER BY rowid", null);
		try {
			while (c.moveToNext()) {
				UserBean u = new UserBean();
				u.setUid(c.getString(0));
				u.setUserId(c.getString(1));
				u.setJid(c.getString(2));
				u.setName(c.getString(3));
				u.setAvatar(c.getString(4));
				u.setSmallAvatar(c.getString(5));
				u.setIsfriend(c.getString(6));
				list.add(u);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
