/*
 * Opens the QQUser SQLite database at version 4 through a lazily created singleton and defines its
 * only table, qq_user_info. Any version change, up or down, drops the table and recreates it
 * empty, so every stored user is lost on such a change.
 */
package pritedor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.h.BaseDbHelper;

public class QQUserDbHelper extends BaseDbHelper {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed helper to
     * other threads.
     */
    private static volatile QQUserDbHelper instance;

    private QQUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public static QQUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (QQUserDbHelper.class) {
                if (instance == null) {
                    // The context is taken from ShellContext on the first call only; later calls
                    // reuse this instance.
                    instance = new QQUserDbHelper(ShellContext.getInstance().getContext(), "QQUser", 4);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // open_id is UNIQUE NOT NULL, matching the key QQUserDao uses for lookups and updates.
            // update_at defaults to the current timestamp, but QQUserDao always writes its own
            // millisecond value.
            String createSql = "CREATE TABLE IF NOT EXISTS [qq_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[user_id] NVARCHAR(128)  NULL," +
                    "[access_token_expire] REAL  NULL," +
                    "[access_token] VARCHAR(256)  NULL," +
                    "[pay_token] VARCHAR(256)  NULL," +
                    "[pay_token_expire] REAL  NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    "[regc] NVARCHAR(64)  NULL," +
                    "[qq] REAL  NULL," +
                    "[nickname] NVARCHAR(64)  NULL," +
                    "[age] INTEGER  NULL," +
                    "[pictureUrl] VARCHAR(256)  NULL," +
                    "[gender] NVARCHAR(16)  NULL," +
                    "[country] NVARCHAR(64)  NULL," +
                    "[province] NVARCHAR(64)  NULL," +
                    "[city] NVARCHAR(64)  NULL," +
                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" +
                    ")";
            db.execSQL(createSql);
        } catch (Exception e) {
            // A failed CREATE is only printed, leaving the database without the table.
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Drops rather than migrates; onCreate then rebuilds the table with no rows.
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Same drop and recreate as a downgrade, applied for any older version.
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
