/*
 * Stores QQ login results in the qq_user_info table through the QQUserDbHelper singleton and reads
 * back the most recent one. saveUser upserts by open_id: it queries for the key, then updates the
 * existing row or inserts a new one, both built by toContentValues. getLatestUser picks the row
 * with the largest update_at, which toContentValues sets to the current time on each save, so the
 * last saved user is returned. fromCursor maps that row back, filling empty defaults for missing
 * text.
 */
package pritedor.db;

import app.util.StringUtils;
import app.login.qq.QqUserLoginRet;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.h.TableModel;
import com.tencent.ysdk.shell.framework.h.TableQuery;

public class QQUserDao extends TableModel {

    private static boolean insertUser(QqUserLoginRet user) {
        ContentValues newRow = toContentValues(user);
        long num = QQUserDbHelper.getInstance().insert("qq_user_info", null, newRow);
        // A row id of -1 counts as failure; any other id counts as success.
        return num != -1;
    }

    /**
     * Never returns null: with no rows, or a null cursor, it returns a QqUserLoginRet with default
     * fields.
     */
    public static QqUserLoginRet getLatestUser() {
        TableQuery queryBuilder = new TableQuery();
        queryBuilder.setTable("qq_user_info");
        queryBuilder.setOrderBy(" `update_at` DESC ");
        queryBuilder.setLimit("1");
        Cursor cursor = QQUserDbHelper.getInstance().query(queryBuilder);
        // The cursor is closed only after fromCursor has read it.
        QqUserLoginRet user = fromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return user;
    }

    private static QqUserLoginRet fromCursor(Cursor cursor) {
        QqUserLoginRet user = new QqUserLoginRet();
        try {
            // Reads only the first row; an empty result leaves every field at its default.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String openId = TableModel.getKey(cursor, "open_id");
                // Null text columns become empty strings, so callers need no null checks on these
                // fields.
                user.open_id = openId == null ? "" : openId;
                String accessToken = TableModel.getString(cursor, "access_token");
                user.accessToken = accessToken == null ? "" : accessToken;
                user.accessTokenExpire = TableModel.getLong(cursor, "access_token_expire");
                String payToken = TableModel.getString(cursor, "pay_token");
                user.payToken = payToken == null ? "" : payToken;
                user.payTokenExpire = TableModel.getLong(cursor, "pay_token_expire");
                String pf = TableModel.getString(cursor, "pf");
                user.pf = pf == null ? "" : pf;
                String pf_key = TableModel.getString(cursor, "pf_key");
                user.pf_key = pf_key == null ? "" : pf_key;
                String regc = TableModel.getString(cursor, "regc");
                // A null or empty regc is replaced with the default channel 00000000 before being
                // set.
                if (TextUtils.isEmpty(regc)) {
                    regc = "00000000";
                }
                user.setRegChannel(regc);
                
                long createTimestamp = TableModel.getLong(cursor, "create_at");
                user.create_timestamp = createTimestamp;
            }
        } catch (Exception e) {
            // Any read error is printed, and the partly filled user is still returned.
            e.printStackTrace();
        }
        return user;
    }

    public static boolean saveUser(QqUserLoginRet user) {
        // A null user or open_id is rejected without touching the database, since open_id is the
        // key for both the lookup and the update.
        if (user == null || user.open_id == null) {
            return false;
        }
        // Example: a second save for the same open_id finds the existing row and updates it
        // instead of inserting a duplicate.
        return userExists(user.open_id) ? updateUser(user) : insertUser(user);
    }

    private static boolean userExists(String openId) {
        TableQuery queryBuilder = new TableQuery();
        queryBuilder.setTable("qq_user_info");
        queryBuilder.setSelection(" open_id = ? ");
        queryBuilder.setSelectionArgs(new String[]{openId});
        Cursor cursor = QQUserDbHelper.getInstance().query(queryBuilder);
        boolean exists = false;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    private static boolean updateUser(QqUserLoginRet user) {
        ContentValues updateRow = toContentValues(user);
        String whereClause = " `open_id` = ? ";
        String[] whereArgs = {user.open_id};
        int rows = QQUserDbHelper.getInstance().update("qq_user_info", updateRow, whereClause, whereArgs);
        // Zero rows changed counts as failure.
        return rows != 0;
    }

    private static ContentValues toContentValues(QqUserLoginRet user) {
        ContentValues values = new ContentValues();
        TableModel.putKey(values, "open_id", user.open_id);
        // An empty token leaves out both the token and its expiry, so an update keeps the stored
        // pair and an insert leaves them NULL.
        if (!StringUtils.isEmpty(user.accessToken)) {
            TableModel.put(values, "access_token", user.accessToken);
            TableModel.put(values, "access_token_expire", user.accessTokenExpire);
        }
        if (!StringUtils.isEmpty(user.payToken)) {
            TableModel.put(values, "pay_token", user.payToken);
            TableModel.put(values, "pay_token_expire", user.payTokenExpire);
        }
        if (!StringUtils.isEmpty(user.pf)) {
            TableModel.put(values, "pf", user.pf);
        }
        if (!StringUtils.isEmpty(user.pf_key)) {
            TableModel.put(values, "pf_key", user.pf_key);
        }
        // regc is written only when ShellContext.getInstance().isRegChannelEmpty returns false for it. Otherwise an update keeps the
        // stored channel.
        boolean isReg = !ShellContext.getInstance().isRegChannelEmpty(user.getRegChannel());
        if (isReg) {
            TableModel.put(values, "regc", user.getRegChannel());
        }
        // A zero create_timestamp is replaced with now. On an update this overwrites the stored
        // create_at, so a user built with create_timestamp 0 gets create_at reset to the save
        // time.
        long createTimestamp = user.create_timestamp == 0 ? System.currentTimeMillis() : user.create_timestamp;
        TableModel.put(values, "create_at", createTimestamp);
        // Always the save time, which getLatestUser orders by.
        TableModel.put(values, "update_at", System.currentTimeMillis());
        TableModel.put(values, "is_active", 1);
        return values;
    }
}
