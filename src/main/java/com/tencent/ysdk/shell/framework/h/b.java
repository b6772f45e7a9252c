package com.tencent.ysdk.shell.framework.h;

import android.content.ContentValues;
import android.database.Cursor;

/** Base of the table models: reading columns of a cursor and filling ContentValues. */
public class b {

	/** A text column; null when absent. */
	public static String a(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	/** A key column, read as text. */
	public static String c(Cursor cursor, String column) {
		return a(cursor, column);
	}

	/** A numeric column; 0 when absent. */
	public static long b(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getLong(index);
	}

	public static void a(ContentValues values, String key, String value) {
		values.put(key, value);
	}

	public static void a(ContentValues values, String key, long value) {
		values.put(key, value);
	}

	public static void a(ContentValues values, String key, int value) {
		values.put(key, value);
	}

	/** A key column: the row is matched on it. */
	public static void b(ContentValues values, String key, String value) {
		values.put(key, value);
	}
}
