/*
 * Opens the "WXUser" SQLite database at schema version 4, which holds the wx_user_info table of
 * WeChat user rows. One helper is created lazily with the ShellContext context and shared. Any
 * version change, up or down, drops the table and creates it again, so stored rows are lost.
 * Errors in these statements are printed and swallowed, so a failed create leaves no table and
 * nothing is thrown.
 */
package app.wxuser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.h.BaseDbHelper;

public class WxUserDbHelper extends BaseDbHelper {

  /**
   * Volatile for the double-checked locking in getInstance.
   */
  private static volatile WxUserDbHelper instance = null;
  /**
   * Changing this value wipes wx_user_info on existing installs through onUpgrade or onDowngrade.
   */
  private static final int DATABASE_VERSION = 4;
  private static final String DATABASE_NAME = "WXUser";

  private WxUserDbHelper(Context context, String dbName, int version) {
    super(context, dbName, version);
  }
  public static WxUserDbHelper getInstance() {
    if (WxUserDbHelper.instance == null) {
      synchronized (WxUserDbHelper.class) {
        if (WxUserDbHelper.instance == null) {
          WxUserDbHelper.instance = new WxUserDbHelper(ShellContext.getInstance().getContext(), DATABASE_NAME, DATABASE_VERSION);
        }
      }
    }
    return WxUserDbHelper.instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    try {
      // open_id is UNIQUE and NOT NULL, so the table holds at most one row per WeChat open id; IF
      // NOT EXISTS makes the call harmless when the table is already there.
      db.execSQL("CREATE TABLE IF NOT EXISTS [wx_user_info] ([open_id] NVARCHAR(128)  UNIQUE NOT NULL,[user_id] NVARCHAR(128)  NULL,[access_token_expire] REAL  NULL,[access_token] VARCHAR(256)  NULL,[refresh_token] VARCHAR(256)  NULL,[refresh_token_expire] REAL  NULL,[pf] NVARCHAR(64)  NULL,[pf_key] NVARCHAR(128)  NULL,[regc] NVARCHAR(64)  NULL,[nickname] NVARCHAR(64)  NULL,[age] INTEGER  NULL,[pictureUrl] VARCHAR(256)  NULL,[gender] INTEGER DEFAULT '''-1''' NULL,[country] NVARCHAR(64)  NULL,[province] NVARCHAR(64)  NULL,[city] NVARCHAR(64)  NULL,[is_active] BOOLEAN  NULL,[create_at] TIMESTAMP  NULL,[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    try {
      // The drop has to come first, because the IF NOT EXISTS create would otherwise keep the old
      // table layout.
      db.execSQL("DROP TABLE IF EXISTS wx_user_info");
      this.onCreate(db);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    try {
      // Handles a downgrade the same way as an upgrade: drop, then recreate empty.
      db.execSQL("DROP TABLE IF EXISTS wx_user_info");
      this.onCreate(db);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
