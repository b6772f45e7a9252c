/*
 * Stores and retrieves groups of Java-serialized report objects in the report_cgi table, keyed by
 * a type string. Each write replaces the whole group for that type, a read returns the group
 * deserialized in cursor order, and a delete clears it. All three public methods are static
 * synchronized, so within the process they run one at a time under the class lock. Failures are
 * logged and end as no change or as an empty or partial result, not as an exception.
 */
package app.report.storage;

import app.storage.IoUtils;
import app.storage.Logger2;
import app.util.StringUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.h.TableModel;
import com.tencent.ysdk.shell.framework.h.TableQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportTableModel extends TableModel {
    private static final String TAG = "YSDK_ReportTableModel";

    /**
     * Replaces the stored group for a type with the first entries of the list; an empty list or an
     * empty type leaves the table untouched.
     */
    public static synchronized void insertReports(final String type, final List object) {
        int len = object.size();
        if (len == 0) {
            return;
        }

        // At most 20 entries are stored per type
        if (len > 20) {
            len = 20;
        }

        if (StringUtils.isEmpty(type)) {
            return;
        }

        // The old rows are removed inside the same transaction, so the type ends up holding only
        // this batch.
        final SQLiteDatabase db = ReportDbHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("report_cgi", "type = ?", new String[]{type});
            final ContentValues cv = new ContentValues();
            // Indexes 0 to len-1 are visited and null entries are skipped, so for example 25
            // entries with index 3 null store 19 rows.
            for (int i = 0; i < len; i++) {
                // An element that is not Serializable throws here; the outer catch then skips
                // setTransactionSuccessful, so endTransaction rolls back and the earlier delete is
                // undone too.
                final Serializable entry = (Serializable) object.get(i);
                if (entry != null) {
                    cv.put("type", type);
                    final ByteArrayOutputStream bao = new ByteArrayOutputStream(512);
                    ObjectOutputStream oos = null;
                    try {
                        oos = new ObjectOutputStream(bao);
                        oos.writeObject(entry);
                    } catch (final IOException e) {
                    } finally {
                        IoUtils.close(oos);
                        IoUtils.close(bao);
                    }
                    cv.put("blob", bao.toByteArray());
                    db.insert("report_cgi", null, cv);
                }
                // One ContentValues instance is reused for every row, so it is cleared after each
                // entry.
                cv.clear();
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            Logger2.logError(TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns a synchronized list that is empty for an empty type or when no rows match; if an
     * error occurs midway, the rows read so far are kept.
     */
    public static synchronized List queryByType(final String type) {
        final List result = Collections.synchronizedList(new ArrayList());

        if (StringUtils.isEmpty(type)) {
            return result;
        }
        Cursor cursor = null;
        try {
            final TableQuery qb = new TableQuery();
            qb.setTable("report_cgi");
            qb.setSelection("type = ?");
            qb.setSelectionArgs(new String[]{type});
            cursor = ReportDbHelper.getInstance().query(qb);
            if (cursor != null && cursor.getCount() > 0) {
                // Reads from the first row until moveToNext fails; rows whose blob cannot be
                // deserialized are dropped.
                for (cursor.moveToFirst(); ; ) {
                    final Serializable object = findByCursor(cursor);
                    if (object != null) {
                        result.add(object);
                    }
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } catch (final Exception e) {
            Logger2.logError(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    // Deserializes the blob of the current row; null when it cannot be read
    private static Serializable findByCursor(final Cursor cursor) {
        final byte[] bout = cursor.getBlob(cursor.getColumnIndex("blob"));
        final ByteArrayInputStream bis = new ByteArrayInputStream(bout);
        Serializable entry = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bis);
            entry = (Serializable) ois.readObject();
        } catch (final Exception e) {

        } finally {
            IoUtils.close(ois);
            IoUtils.close(bis);
        }
        return entry;
    }

    /**
     * Removes every stored row of the type; an empty type is ignored and database errors are
     * logged.
     */
    public static synchronized void deleteByType(final String type) {
        if (StringUtils.isEmpty(type)) {
            return;
        }
        try {
            ReportDbHelper.getInstance().delete("report_cgi", "type = ?", new String[]{type});
        } catch (final Exception e) {
            Logger2.logError(TAG, e);
        }
    }
}
