/*
 * Holds a WeChat login result: it adds the WeChat code, access and refresh tokens with their
 * expiry values, and the nickname to UserLoginRet, all starting as empty strings or zero, with
 * platform set to 2.
 */
package app.wxuser;

import com.tencent.ysdk.module.user.UserLoginRet;

public class WxUserLoginRet extends UserLoginRet {
  public String wxCode = "";
  public String accessToken = "";
  public long accessTokenExpire = 0L;
  public String refreshToken = "";
  public long refreshTokenExpire = 0L;
  public String nickName = "";

  public WxUserLoginRet() {
    this.platform = 2;
  }

  @Override
  public String toString() {
    String sWXCode = "wx_code : " + this.wxCode + "\n";
    String sAT = "access_token : " + this.accessToken + "\n";
    String sATE = "access_token_expire : " + this.accessTokenExpire + "\n";
    String sNN = "nick_name :" + this.nickName + "\n";
    String sRT = "refresh_token :" + this.refreshToken + "\n";
    String sRTE = "refresh_token_expire" + this.refreshTokenExpire + "\n";
    return "WXUserLoginRet : \n" + super.toString() + sWXCode + sAT + sATE + sNN + sRT + sRTE;
  }
}
