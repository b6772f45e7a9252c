/*
 * Gives callers one shared entry point to the WeChat login module: a lazily created singleton
 * forwards each call to the ModuleManager module named "user_wx", if that module is a
 * LoginPlatform. The module is cached only once it is found, so until then each call looks it up
 * again, logs an init warning and falls back. getLaunchRecord and handleIntent then return null,
 * getLoginRecord returns an empty UserLoginRet, and the void methods do nothing.
 */
package app.wxuser;

import app.util.ValueUtils;
import app.module.ModuleBase;
import app.module.ModuleManager;
import user.platform.LoginPlatform;

import android.content.Intent;

import app.storage.Logger2;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public class WxLoginHelper {
  /**
   * Volatile so that a thread skipping the lock in getInstance sees a fully built object.
   */
  private static volatile WxLoginHelper instance;
  private LoginPlatform userModule;

  private WxLoginHelper() {
  }

  public static WxLoginHelper getInstance() {
    if (instance == null) {
      synchronized (WxLoginHelper.class) {
        // Checked again under the lock so that two threads that both saw null create only one
        // helper.
        if (instance == null) {
          instance = new WxLoginHelper();
        }
      }
    }

    return instance;
  }

  private LoginPlatform getUserModule() {
    if (this.userModule != null) {
      return this.userModule;
    } else {
      ModuleManager manager = ModuleManager.getInstance();
      if (manager != null) {
        ModuleBase module = manager.getModule("user_wx");
        // A null manager, a missing module or a module of another type leaves userModule null, so
        // the next call repeats the lookup.
        if (module instanceof LoginPlatform) {
          this.userModule = (LoginPlatform) module;
        }
      }

      return this.userModule;
    }
  }

  public UserLoginRet getLaunchRecord() {
    LoginPlatform user = this.getUserModule();
    if (user != null) {
      return user.getLocalLoginRet();
    } else {
      Logger2.e("YSDK_LOGIN_WX", ValueUtils.buildInitWarning("getLaunchRecord"));
      return null;
    }
  }

  public WakeupRet handleIntent(Intent intent) {
    LoginPlatform user = this.getUserModule();
    if (user != null) {
      return user.handleWakeupIntent(intent);
    } else {
      Logger2.e("YSDK_LOGIN_WX", ValueUtils.buildInitWarning("handleIntent"));
      return null;
    }
  }

  public void loginWithCloudRecord(WxUserLoginRet record) {
    LoginPlatform user = this.getUserModule();
    if (user == null) {
      Logger2.e("YSDK_LOGIN_WX", ValueUtils.buildInitWarning("loginWithCloudRecord"));
      return;
    }
    Logger2.d("YSDK_LOGIN_WX", "loginWithCloudRecord " + user.toString());
    // In WxUserModule this stores the record and posts a message that later reports it to the
    // UserListener on the handler's thread.
    user.setLoginRecord(record);
  }

  public void queryUserInfo(UserRelationListener listener) {
    LoginPlatform user = this.getUserModule();
    if (user != null) {
      user.queryRelation(listener);
    } else {
      Logger2.e("YSDK_LOGIN_WX", ValueUtils.buildInitWarning("queryUserInfo"));
    }

  }

  public UserLoginRet getLoginRecord() {
    LoginPlatform user = this.getUserModule();
    if (user != null) {
      return user.getLoginRet();
    } else {
      Logger2.e("YSDK_LOGIN_WX", ValueUtils.buildInitWarning("getLoginRecord"));
      // Unlike getLaunchRecord, this gives an empty record rather than null when the module is
      // missing.
      return new UserLoginRet();
    }
  }
}
