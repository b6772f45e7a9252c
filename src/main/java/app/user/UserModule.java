/*
 * Contract for the module that UserApi fetches from ModuleManager under "user" and caches on first
 * success. It covers login, logout and account switching, activity lifecycle and intent handling,
 * user queries, and access to the login record and the login and start platforms.
 */
package app.user;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface UserModule {

    void autoLogin();

    void onActivityResult(int i, int i2, Intent intent);

    void onResume(Activity activity);

    void handleIntent(Intent intent);

    void login(ePlatform platform);

    void queryUserInfo(ePlatform platform, UserRelationListener userRelationListener);

    void setUserListener(UserListener userListener);

    void notifyLoginAsync(UserLoginRet userLoginRet);

    boolean switchUser(boolean z);

    void logout();

    void localLogin();

    ePlatform getLoginPlatform();

    ePlatform getStartPlatform();

    String getRegisterChannelId();

    UserLoginRet getLoginRecord();

    void onPause(Activity activity);
}
