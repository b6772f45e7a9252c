/*
 * Callback held in UserApi's inner-listener queue that receives login results.
 */
package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;

abstract public interface UserLoginListener {
    public void OnLoginNotify ( UserLoginRet tLoginRet );

}
