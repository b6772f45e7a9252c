/*
 * Builds the GET request for the WeChat scan-code login endpoint and hands both outcomes to the
 * caller as a WxScanLoginResponse. The URL is the base from getFullUrl, then openappid, scope and
 * noncestr, then the common WX parameters. A failed call gets the same response type with the
 * error set instead of a result, so one callback handles both cases; with no callback, outcomes
 * are dropped.
 */
package app.wxuser.scan;

import app.storage.Logger2;
import app.util.SafeJsonObject;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

import java.net.URLEncoder;

public class WxScanCodeRequest extends BaseRequest {
  private ResponseCallback callback;
  String openAppId;
  String scope;
  String nonceStr;

  public WxScanCodeRequest(String appId, String openappid, String scope, String verificationCode, String openId, ResponseCallback callback) {
    super("/auth/wx_scan_code_login");
    this.openAppId = openappid;
    this.scope = scope;
    // The verificationCode argument becomes the noncestr query value.
    this.nonceStr = verificationCode;
    this.callback = callback;
    this.sendDeviceInfo = true;
  }

  @Override
  protected void onResult(int code, SafeJsonObject jsonObject) {
    BaseResponse resp = new WxScanLoginResponse();
    resp.setResult(code, jsonObject);
    if (this.callback != null) {
      this.callback.onResponse(resp);
    }

  }

  @Override
  protected void onFailure(int code, String msg) {
    BaseResponse resp = new WxScanLoginResponse();
    resp.setError(code, msg);
    if (this.callback != null) {
      this.callback.onResponse(resp);
    }

  }

  @Override
  protected String getRequestUrl() {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("?");
      sb.append("openappid");
      sb.append("=");
      // Only scope is URL-encoded; openappid and noncestr go into the query exactly as given.
      sb.append(this.openAppId);
      sb.append("&");
      sb.append("scope");
      sb.append("=");
      // For example, a scope of "a,b" becomes "a%2Cb", and a null scope throws, which leads to the
      // empty URL below.
      sb.append(URLEncoder.encode(this.scope, "UTF-8"));
      sb.append("&");
      sb.append("noncestr");
      sb.append("=");
      sb.append(this.nonceStr);
      Logger2.d(sb.toString());
      // The common WX parameters follow the three own ones, and the whole query is prefixed with
      // what getFullUrl() returns.
      String params = this.buildParams(ePlatform.WX, "");
      return this.getFullUrl() + sb.append(params).toString();
    } catch (Exception e) {
      // Any exception from encoding or buildParams makes the URL an empty string.
      e.printStackTrace();
      Logger2.e("YSDK_DOCTOR", "获取URL通用参数异常");
      return "";
    }
  }
}
