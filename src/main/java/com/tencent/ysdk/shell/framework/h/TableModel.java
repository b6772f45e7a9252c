package com.tencent.ysdk.shell.framework.h;

import android.content.ContentValues;
import android.database.Cursor;

/** Base of the table models: reading columns of a cursor and filling ContentValues. */
public class TableModel {

	/** A text column; null when absent. */
	public static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	/** A key column, read as text. */
	public static String getKey(Cursor cursor, String column) {
		return getString(cursor, column);
	}

	/** A numeric column; 0 when absent. */
	public static long getLong(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getLong(index);
	}

	public static void put(ContentValues values, String key, String value) {
		values.put(key, value);
	}

	public static void put(ContentValues values, String key, long value) {
		values.put(key, value);
	}

	public static void put(ContentValues values, String key, int value) {
		values.put(key, value);
	}

	/** A key column: the row is matched on it. */
	public static void putKey(ContentValues values, String key, String value) {
		values.put(key, value);
	}
}
