/*
 * Turns a query Cursor into one column-name-to-value map and always closes the cursor afterwards.
 * cursorToMap checks the cursor, readRows walks each row, and rowToMap converts one row's columns
 * by their SQLite type.
 */
package com.oplus.instant.router.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class ResponseUtil {
    private static Map<String, Object> rowToMap(Cursor cursor) {
        Object stringData;
        HashMap hashMap = new HashMap();
        for (String columnName : cursor.getColumnNames()) {
            int columnIndex = cursor.getColumnIndex(columnName);
            int type = cursor.getType(columnIndex);
            // Type codes 1 to 4 are Cursor's integer, float, string and blob types; anything else,
            // such as null (0), is skipped, so that column has no key.
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        if (type != 4) {
                            continue;
                        }
                        hashMap.put(columnName, cursor.getBlob(columnIndex));
                        continue;
                    }
                    stringData = cursor.getString(columnIndex);
                } else {
                    stringData = Double.valueOf(cursor.getDouble(columnIndex));
                }
            } else {
                stringData = cursor.getLong(columnIndex);
            }
            hashMap.put(columnName, stringData);
        }
        return hashMap;
    }

    /**
     * Returns null for a null or closed cursor, or when reading fails. A cursor with no rows gives
     * an empty map.
     */
    public static Map<String, Object> cursorToMap(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        try {
            return readRows(cursor);
        } catch (Throwable readError) {
            Logger2.debug("ResponseUtil", readError);
            return null;
        } finally {
            try {
                cursor.close();
            } catch (Throwable closeError) {
                Logger2.debug("ResponseUtil", closeError);
            }
        }
    }

    private static Map<String, Object> readRows(Cursor cursor) throws Throwable {
        HashMap hashMap = new HashMap();
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                // Rows are merged into one map, so for each column a later row's value replaces an
                // earlier one; after three rows, only the third row's values remain.
                hashMap.putAll(rowToMap(cursor));
            } while (cursor.moveToNext());
        }
        return hashMap;
    }
}
