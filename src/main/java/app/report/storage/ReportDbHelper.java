/*
 * Opens the single SQLite database behind report storage and defines its one table, report_cgi,
 * which holds serialized objects tagged with a type string. ReportTableModel reaches the database
 * only through getInstance, which creates the helper on first use from the shell's application
 * context.
 */
package app.report.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.h.BaseDbHelper;

import pritedor.db.QQUserDbHelper;

public class ReportDbHelper extends BaseDbHelper {
    private static volatile ReportDbHelper instance = null;

    private ReportDbHelper(final Context context, final String name, final int version) {
        super(context, name, version);
    }

    public static ReportDbHelper getInstance() {
        if (instance == null) {
            // Lazy singleton, guarded by the QQUserDbHelper class lock
            synchronized (QQUserDbHelper.class) {
                if (instance == null) {
                    instance = new ReportDbHelper(ShellContext.getInstance().getContext(), "YSDK_R", 1);
                }
            }
        }

        return instance;
    }

    /**
     * Schema errors are printed rather than thrown, so a failure here leaves the table missing
     * without aborting the open.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [report_cgi] ([ _id ] INTEGER PRIMARY KEY,key TEXT,type TEXT,blob BLOB);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A version change in either direction drops the table and rebuilds it, discarding every
     * stored report.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS report_cgi");
            this.onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS report_cgi");
            this.onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
