/*
 * Holds the signed parameters returned by the scan-code login request: app id, open app id, scope,
 * nonce, timestamp and signature. handleResponse first reads the common result fields and then
 * fills these six on success or on error 1200. Any other result leaves all six null.
 */
package app.wxuser.scan;

import app.storage.Logger2;
import app.util.SafeJsonObject;

import com.tencent.ysdk.shell.framework.http.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WxScanLoginResponse extends BaseResponse {
  public String appId;
  public String openAppId;
  public String scope;
  public String nonceStr;
  public String timestamp;
  public String signature;

  /**
   * getString throws on the first missing key, so fields read before it keep their values and the
   * rest stay null; a reply without "scope" sets appId and openAppId only.
   */
  private void parseJson(JSONObject json) {
    Logger2.d("YSDK_USER_WX", "parseWXScanLoginResponse");

    try {
      this.appId = json.getString("appid");
      this.openAppId = json.getString("openappid");
      this.scope = json.getString("scope");
      this.nonceStr = json.getString("noncestr");
      this.timestamp = json.getString("timestamp");
      this.signature = json.getString("signature");
    } catch (JSONException e) {
      Logger2.e("YSDK_USER_WX", "JSONException : " + json.toString());
      e.printStackTrace();
    }

  }

  @Override
  public void handleResponse(SafeJsonObject json) {
    // Runs before the checks below, which read retCode and b.
    super.parseCommon(json);
    // Fields are parsed when retCode is 0, and also when b is 1200, which is logged as
    // "User_NotRegisterRealName". Any other result only logs the raw JSON.
    if (this.retCode == 0) {
      this.parseJson(json);
    } else {
      String log;
      // This case parses the fields, yet it still logs a warning.
      if (1200 == this.errorCode) {
        this.parseJson(json);
        log = "User_NotRegisterRealName";
      } else {
        log = json.toString();
      }

      Logger2.w("YSDK_USER_WX", log);
    }

  }

  @Override
  public String toString() {
    // Prints each of the six fields in quotes; fields never set print as null.
    return "WXUserScanForloginResponse{appid='" + this.appId + '\'' + ", openappid='" + this.openAppId + '\'' + ", scope='" + this.scope + '\'' + ", noncestr='" + this.nonceStr + '\'' + ", timestamp='" + this.timestamp + '\'' + ", signature='" + this.signature + '\'' + '}';
  }
}
