/*
 * The contract a login channel module implements so UserModule can find it by module name and
 * register its shared listener. It covers login, stored and launch records, relation queries,
 * activity results and wakeup intents.
 */
package user.platform;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public interface LoginPlatform {
    void login();
    void clearLoginRecord();

    void queryRelation(UserRelationListener listener);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    UserLoginRet getLoginRet();

    UserLoginRet getLocalLoginRet();
    void setUserListener(UserListener listener);

    void setLoginRecord(UserLoginRet ret);

    WakeupRet handleWakeupIntent(Intent intent);
}
