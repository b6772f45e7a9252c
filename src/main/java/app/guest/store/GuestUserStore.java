/*
 * Reads and writes guest login records in guest_user_info through the shared GuestUserDbHelper.
 * saveUser works as an upsert keyed on open_id: it checks whether a row exists and then updates it
 * or inserts one, building the column values with buildValues in both cases. getLatestUser reads
 * the row with the newest update_at. clearUserLoginState blanks the login fields on every row but
 * keeps open_id, and it sets update_at, which changes which row counts as latest.
 */
package app.guest.store;

import a.a.a.a.c.s.f.guest.GuestLoginRet;

import android.content.ContentValues;
import android.database.Cursor;

import app.storage.Logger2;
import app.util.StringUtils;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.h.TableModel;
import com.tencent.ysdk.shell.framework.h.TableQuery;

public class GuestUserStore extends TableModel {
    private static boolean insertUser(GuestLoginRet userInfo) {
        ContentValues values = buildValues(userInfo);
        // A row id of -1 counts as a failed insert.
        long rowId = GuestUserDbHelper.getInstance().insert("guest_user_info", null, values);
        return rowId != -1;
    }

    /**
     * On a normal return the result is never null: an empty table gives a GuestLoginRet with no
     * fields filled in from the database.
     */
    public static GuestLoginRet getLatestUser() {
        Cursor cursor = null;
        GuestLoginRet info = null;
        try {
            TableQuery query = new TableQuery();
            query.setTable("guest_user_info");
            query.setOrderBy(" `update_at` DESC ");
            query.setLimit("1");
            cursor = GuestUserDbHelper.getInstance().query(query);
            info = readUser(cursor);
            return info;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static GuestLoginRet readUser(Cursor cursor) {
        GuestLoginRet user = new GuestLoginRet();
        try {
            // A null or empty cursor skips every read, so the caller gets a fresh object instead
            // of null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String regc = TableModel.getString(cursor, "regc");
                // fall back to the default registration channel when none is stored
                if (StringUtils.isEmpty(regc)) {
                    regc = "00000000";
                }
                user.setRegChannel(regc);
                String open_id = TableModel.getKey(cursor, "open_id");
                // open_id, pf and pf_key are changed from null to "", so a row that was read never
                // leaves these fields null.
                if (open_id == null) {
                    open_id = "";
                }
                user.open_id = open_id;
                String pf = TableModel.getString(cursor, "pf");
                if (pf == null) {
                    pf = "";
                }
                user.pf = pf;
                String pf_key = TableModel.getString(cursor, "pf_key");
                if (pf_key == null) {
                    pf_key = "";
                }
                user.pf_key = pf_key;
                // This holds the millisecond value that buildValues wrote, so a user read here and
                // saved again keeps its creation time.
                user.create_timestamp = TableModel.getLong(cursor, "create_at");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    public static boolean saveUser(GuestLoginRet userInfo) {
        if (userInfo == null) {
            return false;
        }
        // A null open_id is rejected because it is both the lookup key and a NOT NULL UNIQUE
        // column; an empty string is still allowed through.
        if (userInfo.open_id == null) {
            return false;
        }
        boolean ret = false;
        // Saving the same open_id twice inserts a row the first time and updates that same row the
        // second time.
        if (userExists(userInfo.open_id)) {
            ret = updateUser(userInfo);
        } else {
            ret = insertUser(userInfo);
        }
        return ret;
    }

    private static boolean userExists(String open_id) {
        TableQuery query = new TableQuery();
        query.setTable("guest_user_info");
        query.setSelection(" open_id = ? ");
        query.setSelectionArgs(new String[]{open_id});
        Cursor cursor = GuestUserDbHelper.getInstance().query(query);
        boolean ret = false;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed whether the count succeeded or threw.
        if (cursor != null) {
            cursor.close();
        }
        return ret;
    }

    private static boolean updateUser(GuestLoginRet userInfo) {
        ContentValues values = buildValues(userInfo);
        String where = " `open_id` = ? ";
        String[] whereArgs = new String[]{userInfo.open_id};
        // Because open_id is UNIQUE, at most one row can change; true means that row was found and
        // written.
        return GuestUserDbHelper.getInstance().update("guest_user_info", values, where, whereArgs) != 0;
    }

    /**
     * With no where clause this affects every row and returns how many changed. Because update_at
     * becomes now, getLatestUser then reads a row whose regc is "" and so gets the "00000000"
     * fallback.
     */
    public static int clearUserLoginState() {
        ContentValues values = new ContentValues();
        values.put("pf", "");
        values.put("pf_key", "");
        values.put("is_active", 0);
        values.put("regc", "");
        values.put("update_at", System.currentTimeMillis());

        int rows = GuestUserDbHelper.getInstance().update("guest_user_info", values, null, null);
        Logger2.info("GuestUserDBHelper", "clearUserLoginRet rows:" + rows);
        return rows;
    }

    /**
     * Empty pf and pf_key are left out, so an update keeps the stored values instead of blanking
     * them; regc is written only when ShellContext.getInstance().isRegChannelEmpty returns false for it.
     */
    private static ContentValues buildValues(GuestLoginRet userInfo) {
        // create_at is always written, so an update replaces the stored creation time; if
        // create_timestamp is 0 it becomes the current time. is_active is set to 1 on every save,
        // which undoes clearUserLoginState for that row.
        ContentValues values = new ContentValues();
        TableModel.putKey(values, "open_id", userInfo.open_id);
        if (!StringUtils.isEmpty(userInfo.pf)) {
            TableModel.put(values, "pf", userInfo.pf);
        }
        if (!StringUtils.isEmpty(userInfo.pf_key)) {
            TableModel.put(values, "pf_key", userInfo.pf_key);
        }
        if (!ShellContext.getInstance().isRegChannelEmpty(userInfo.getRegChannel())) {
            TableModel.put(values, "regc", userInfo.getRegChannel());
        }

        long create_at = userInfo.create_timestamp;
        TableModel.put(values, "create_at", create_at == 0 ? System.currentTimeMillis() : create_at);
        TableModel.put(values, "update_at", System.currentTimeMillis());

        TableModel.put(values, "is_active", 1);
        return values;
    }
}
