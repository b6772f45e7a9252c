/*
 * Holds a QQ login result: besides the inherited fields, it keeps an access token and a pay token,
 * each with an expiry, and prints them all for logging. The constructor sets empty tokens, zero
 * expiries and platform 1. A fresh record therefore counts as expired the first time QqUserModule
 * checks its expiry.
 */
package app.login.qq;

import com.tencent.ysdk.module.user.UserLoginRet;

public class QqUserLoginRet extends UserLoginRet {
    public String accessToken;
    public long accessTokenExpire;
    public String payToken;
    public long payTokenExpire;

    public QqUserLoginRet() {
        accessToken = "";
        accessTokenExpire = 0L;
        payToken = "";
        payTokenExpire = 0L;
        platform = 1;
    }

    @Override
    public String toString() {
        String accessTokenStr = "access_token : " + accessToken + "\n";
        String expireTimeStr = "access_token_expire : " + accessTokenExpire + "\n";
        String payTokenStr = "pay_token :" + payToken + "\n";
        String payTokenExpireStr = "pay_token_expire" + payTokenExpire + "\n";
        String regChannelStr = "regChannel" + getRegChannel() + "\n";
        return "QQUserLoginRet : \n" +
                super.toString() +
                accessTokenStr +
                expireTimeStr +
                payTokenStr +
                payTokenExpireStr +
                regChannelStr;
    }
}
