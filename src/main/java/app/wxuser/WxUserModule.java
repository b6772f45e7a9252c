package app.wxuser;

import app.module.ModuleBase;
import app.report.ReportType;
import user.platform.LoginPlatform;
import app.wxuser.db.WxUserTableModel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.storage.Logger2;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;

/**
 * Login platform registered under the module name "user_wx", which is the name WxLoginHelper looks
 * up.
 */
public class WxUserModule extends ModuleBase implements LoginPlatform {

  /**
   * Maps a login type code to its event name, report category and report type. Several codes share
   * one entry: 2, 3 and 5 all map to the local-login event with category "2".
   */
  private static final Map loginTypes = new HashMap();
  private WxUserLoginRet launchRecord = null;
  private Handler loginHandler;
  private Handler queryHandler;

  public WxUserModule() {
    this.moduleName = "user_wx";
  }

  /**
   * Returns the record held in memory, which is null after clearLoginRecord.
   */
  @Override
  public UserLoginRet getLocalLoginRet() {
    return this.launchRecord;
  }

  static {
    // Only code 1 is reported as a Click. Scan login (12) shares category "1" with it but uses
    // Default.
    loginTypes.put(1, new WxUserModule.LoginEntry("YSDK_User_Login_FirstLogin_WX", "1", ReportType.Click));
    loginTypes.put(12, new WxUserModule.LoginEntry("YSDK_User_Login_FirstScanLogin_WX", "1", ReportType.Default));
    loginTypes.put(2, new WxUserModule.LoginEntry("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));
    loginTypes.put(3, new WxUserModule.LoginEntry("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));
    loginTypes.put(5, new WxUserModule.LoginEntry("YSDK_User_Login_LocalLogin_WX", "2", ReportType.Default));
    loginTypes.put(6, new WxUserModule.LoginEntry("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));
    loginTypes.put(7, new WxUserModule.LoginEntry("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));
    loginTypes.put(8, new WxUserModule.LoginEntry("YSDK_User_Login_LauncherLogin_WX", "4", ReportType.Default));
    loginTypes.put(9, new WxUserModule.LoginEntry("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
    loginTypes.put(10, new WxUserModule.LoginEntry("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
    loginTypes.put(11, new WxUserModule.LoginEntry("YSDK_User_Login_TimerLogin_WX", "3", ReportType.Default));
  }

  @Override
  public void clearLoginRecord() {
    Logger2.d("YSDK_USER_WX", "logout");
    // The stored tokens are cleared before the in-memory record is dropped, so getLocalLoginRet
    // returns null afterwards.
    int userNum = WxUserTableModel.clearUserLoginRet();
    this.launchRecord = null;
    Logger2.d("logoutAsync userNum:" + userNum);
  }

  @Override
  public WakeupRet handleWakeupIntent(Intent intent) {
    return null;
  }

  @Override
  public void init2() {
    Logger2.d("YSDK_USER_WX", "WXUserModule init start");
  }

  @Override
  public void setUserListener(UserListener listener) {
    Logger2.d("YSDK_DOCTOR", "WX OK-setUserListener");
  }

  @Override
  public void setLoginRecord(UserLoginRet loginRecord) {
  }

  @Override
  public void queryRelation(UserRelationListener queryListener) {
    Logger2.d("YSDK_USER_WX", "WX OK-queryUserInfo");
    // The listener travels as msg.obj on a message with what code 4, so the handler must read it
    // from there.
    Message msg = this.queryHandler.obtainMessage(4);
    msg.obj = queryListener;
    this.queryHandler.sendMessage(msg);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  @Override
  public UserLoginRet getLoginRet() {
    Logger2.d("YSDK_USER_WX", "WX OK-getLoginRecord");
    return null;
  }

  @Override
  public void login() {
    Logger2.d("YSDK_DOCTOR", "WX OK-login");
    // This only posts message 1 and returns at once. The login itself happens when loginHandler
    // handles that message.
    Message msg = new Message();
    msg.what = 1;
    this.loginHandler.sendMessage(msg);
  }

  static class LoginEntry {
    public LoginEntry(String eventName, String loginType, ReportType reportType) {
    }
  }
}
