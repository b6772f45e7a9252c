/*
 * Implements WeChat login as the "user_wx" module and keeps two records. launchRecord comes from a
 * WeChat wakeup intent and loginRecord from setLoginRecord. login, setLoginRecord and
 * queryRelation only post messages to the single Handler that init2 builds on ShellContext looper
 * 0, and that handler answers on its own thread through the UserListener or a given
 * UserRelationListener. init2 must therefore run before those calls, and setUserListener must run
 * before any message that falls back to userListener. clearLoginRecord blanks the stored tokens in
 * the database and drops both records.
 */
package app.wxuser;

import app.module.ModuleBase;
import app.report.ReportType;
import user.platform.LoginPlatform;
import app.wxuser.db.WxUserTableModel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.storage.Logger2;
import app.util.ValueUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.HashMap;
import java.util.Map;

public class WxUserModule extends ModuleBase implements LoginPlatform {

  /**
   * Keyed by an integer login type; several keys share one entry's values, e.g. 2, 3 and 5 all
   * carry the LocalLogin event name with type "2".
   */
  private static final Map loginTypes = new HashMap();
  /**
   * Set only in handleWakeupIntent and holds just the open id; getLocalLoginRet returns it and may
   * return null.
   */
  private WxUserLoginRet launchRecord = null;
  private Handler loginHandler;
  private Handler queryHandler;
  private UserListener userListener;
  /**
   * Null until setLoginRecord runs and again after clearLoginRecord.
   */
  private WxUserLoginRet loginRecord;

  public WxUserModule() {
    this.moduleName = "user_wx";
  }

  @Override
  public UserLoginRet getLocalLoginRet() {
    return this.launchRecord;
  }

  static {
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
    // Runs before the in-memory records are dropped; the returned count is the number of table
    // rows updated, 0 for an empty table.
    int userNum = WxUserTableModel.clearUserLoginRet();
    this.launchRecord = null;
    this.loginRecord = null;
    Logger2.d("logoutAsync userNum:" + userNum);
  }

  /**
   * A launch by WeChat, as the OpenSDK reads it from the intent: the WeChat user's open id and the
   * launch extras. Any other intent gives null.
   */
  @Override
  public WakeupRet handleWakeupIntent(final Intent intent) {
    // A one-element array lets the anonymous handler store a result that this method can return;
    // it stays null if onReq is never called.
    final WakeupRet[] wakeup = new WakeupRet[1];
    IWXAPI api = WXAPIFactory.createWXAPI(ShellContext.getInstance().getContext(), ShellContext.getInstance().getWxAppId(), false);
    api.handleIntent(intent, new IWXAPIEventHandler() {
      @Override
      public void onReq(BaseReq req) {
        wakeup[0] = new WakeupRet();
        wakeup[0].platform = 2;
        wakeup[0].open_id = req.openId;
        wakeup[0].ext_info = ValueUtils.bundleToKvPairs(intent.getExtras());
        // Replaces any earlier launch record with one that carries only the open id.
        launchRecord = new WxUserLoginRet();
        launchRecord.open_id = req.openId;
      }

      @Override
      public void onResp(BaseResp resp) {
      }
    });
    // Read right after handleIntent, so only an onReq call made before handleIntent returns shows
    // up in the result.
    return wakeup[0];
  }

  @Override
  public void init2() {
    Logger2.d("YSDK_USER_WX", "WXUserModule init start");
    // 1 login with the record, 4 relation query (listener in obj), 6 cloud record set
    queryHandler = new Handler(ShellContext.getInstance().getLooper(0)) {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == 4) {
          UserRelationRet relationRet = new UserRelationRet();
          relationRet.platform = 2;
          relationRet.info_type = 1;
          PersonInfo person = new PersonInfo();
          // getLoginRet never returns null, so this works with no record set and then reads an
          // empty WxUserLoginRet.
          person.openId = getLoginRet().open_id;
          person.nickName = loginRecord == null ? "" : loginRecord.nickName;
          relationRet.persons.add(person);
          // queryRelation always puts its listener here, so userListener is used only when
          // queryRelation was given null.
          if (msg.obj != null) {
            ((UserRelationListener) msg.obj).OnRelationNotify(relationRet);
          } else {
            userListener.OnRelationNotify(relationRet);
          }
        } else {
          // Covers 1 from login and 6 from setLoginRecord, which both report the current record,
          // or an empty one, to userListener.
          userListener.OnLoginNotify(getLoginRet());
        }
      }
    };
    // Both fields point to one handler, so login and query messages share one queue and keep their
    // relative order.
    loginHandler = queryHandler;
  }

  @Override
  public void setUserListener(UserListener listener) {
    Logger2.d("YSDK_DOCTOR", "WX OK-setUserListener");
    userListener = listener;
  }

  @Override
  public void setLoginRecord(UserLoginRet loginRecord) {
    // Throws ClassCastException for any UserLoginRet that is not a WxUserLoginRet, and fails on a
    // null handler if init2 has not run.
    this.loginRecord = (WxUserLoginRet) loginRecord;
    queryHandler.sendEmptyMessage(6);
  }

  @Override
  public void queryRelation(UserRelationListener queryListener) {
    Logger2.d("YSDK_USER_WX", "WX OK-queryUserInfo");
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
    // Gives a fresh empty record on each call while none is stored.
    return loginRecord != null ? loginRecord : new WxUserLoginRet();
  }

  @Override
  public void login() {
    Logger2.d("YSDK_DOCTOR", "WX OK-login");
    Message msg = new Message();
    msg.what = 1;
    // The result arrives later through userListener.OnLoginNotify, not as a return value.
    this.loginHandler.sendMessage(msg);
  }

  static class LoginEntry {
    public LoginEntry(String eventName, String loginType, ReportType reportType) {
    }
  }
}
