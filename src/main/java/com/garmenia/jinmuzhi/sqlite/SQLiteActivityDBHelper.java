package com.garmenia.jinmuzhi.sqlite;

/**
 * A local store of plaza activities. ActivityListFragment only declares a field of this type and
 * never sets or reads it: the activities are always loaded from the server, nothing keeps them.
 */
public class SQLiteActivityDBHelper {
}
