/*
 * Provides one shared SQLite helper for the "GuestUser" database at version 1, whose only table is
 * guest_user_info. The instance is created on first use with the context from ShellContext. Both
 * an upgrade and a downgrade drop the table and build it again, so every stored guest row is lost
 * when the version number changes. Errors in these schema steps are printed and not rethrown.
 */
package app.guest.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.h.BaseDbHelper;

public class GuestUserDbHelper extends BaseDbHelper {
    /**
     * volatile, together with the locked second check, makes sure another thread never sees a
     * half-built instance.
     */
    private static volatile GuestUserDbHelper instance;

    private GuestUserDbHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    public static GuestUserDbHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (GuestUserDbHelper.class) {
                if (instance == null) {
                    // ShellContext must already hold a Context before the first call, because the
                    // helper is built from it.
                    instance = new GuestUserDbHelper(ShellContext.getInstance().getContext(), "GuestUser", 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // open_id is UNIQUE NOT NULL, so each guest id has at most one row; update_at falls
            // back to the current time only when an insert leaves it out.
            final String sql = "CREATE TABLE IF NOT EXISTS [guest_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    "[regc] NVARCHAR(64)  NULL," +
                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)";
            // IF NOT EXISTS lets onCreate run again from the drop-and-recreate paths without
            // failing on an existing table.
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping the table removes all guest rows; onCreate then rebuilds it empty.
            final String sql = "DROP TABLE IF EXISTS guest_user_info";
            db.execSQL(sql);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Same drop-and-recreate as a downgrade, so no rows are carried over to the new
            // version.
            final String sql = "DROP TABLE IF EXISTS guest_user_info";
            db.execSQL(sql);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
