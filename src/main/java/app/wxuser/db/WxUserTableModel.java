/*
 * Logs out every stored WeChat user by blanking the token, pf and active columns of wx_user_info,
 * keeping open ids and profile columns, and returns how many rows changed.
 */
package app.wxuser.db;

import app.storage.Logger2;

import android.content.ContentValues;

import com.tencent.ysdk.shell.framework.h.TableModel;

public class WxUserTableModel extends TableModel {

  public WxUserTableModel() {
  }

  public static int clearUserLoginRet() {
    ContentValues v = new ContentValues();
    v.put("access_token", "");
    v.put("access_token_expire", 0);
    v.put("refresh_token", "");
    v.put("refresh_token_expire", 0);
    v.put("pf", "");
    v.put("pf_key", "");
    v.put("is_active", 0);
    // Stored as epoch milliseconds.
    v.put("update_at", System.currentTimeMillis());
    // Null where arguments match every row in the table.
    int rows = WxUserDbHelper.getInstance().update("wx_user_info", v, null, null);
    Logger2.d("WXUserTableModel", "clearUserLoginRet rows:" + rows);
    return rows;
  }
}
