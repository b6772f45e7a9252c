package com.tencent.ysdk.shell.framework.h;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/** Base of the SDK's database helpers: insert, update, delete and query in one call each. */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

	public BaseDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/** insert; the row id, -1 on failure */
	public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	/** update; the number of rows changed */
	public synchronized int update(String table, ContentValues values, String where, String[] whereArgs) {
		return getWritableDatabase().update(table, values, where, whereArgs);
	}

	/** delete; the number of rows removed */
	public synchronized int delete(String table, String where, String[] whereArgs) {
		return getWritableDatabase().delete(table, where, whereArgs);
	}

	/** query; the caller closes the cursor */
	public synchronized Cursor query(TableQuery query) {
		return getReadableDatabase().query(query.table, null, query.selection, query.selectionArgs, null, null,
				query.orderBy, query.limit);
	}
}
