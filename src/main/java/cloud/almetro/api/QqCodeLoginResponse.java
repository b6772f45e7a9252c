/*
 * Parses the QQCodeLogin reply into QQ tokens and converts them into a QqUserLoginRet with
 * absolute expiry times.
 */
package cloud.almetro.api;

import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.login.qq.QqUserLoginRet;

import com.tencent.ysdk.shell.framework.http.BaseResponse;

import org.json.JSONObject;

public class QqCodeLoginResponse extends BaseResponse {

    private String openId;
    private String accessToken;
    private long expiresIn;
    private String refreshToken;
    private String payToken;

    @Override
    public void handleResponse(SafeJsonObject result) {
        // Three early exits leave every token null. With no result, retCode is 1002 and errorCode
        // is 103105. With a non-zero top-level code, retCode is -1 and the code is copied into
        // errorCode. With no data object, retCode is -1 and errorCode is 103106.
        if (result == null) {
            retCode = 1002;
            errorCode = 103105;
            errorMsg = "qqCode login fail.result is empty";

            Logger2.error("YSDK_CG_LOGIN", "qqCodeLogin result is null");
            return;
        }

        int code = result.optInt("code");
        String errMsg = result.optString("errmsg");
        if (code != 0) {
            Logger2.error("YSDK_CG_LOGIN", "qq code login fail.code= " + code + " , msg= " + errMsg);
            retCode = -1;
            errorCode = code;
            errorMsg = "qq code login request fail.";
            return;
        }

        JSONObject jsonObject = result.optJSONObject("data");
        if (jsonObject == null) {
            retCode = -1;
            errorCode = 103106;
            errorMsg = "qq code login data empty";
            return;
        }

        // From here, retCode is the data block's ret. The opt getters turn missing keys into empty
        // strings or 0 instead of throwing.
        this.retCode = jsonObject.optInt("ret");
        this.errorMsg = jsonObject.optString("errmsg");

        this.openId = jsonObject.optString("openID");
        this.accessToken = jsonObject.optString("accessToken");
        this.refreshToken = jsonObject.optString("refreshToken");
        this.payToken = jsonObject.optString("payToken");
        this.expiresIn = jsonObject.optLong("expiresIn");
    }

    @Override
    public String toString() {
        return "CloudGameQQAuthLoginResponse{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", payToken='" + payToken + '\'' +
                ", expires=" + expiresIn +
                '}';
    }

    public QqUserLoginRet toAuthResult() {
        QqUserLoginRet loginResult = new QqUserLoginRet();

        loginResult.ret = this.retCode;
        // flag is always 0 here, so callers read success from ret alone, and msg is chosen by
        // whether ret is 0.
        loginResult.flag = 0;
        loginResult.msg = loginResult.ret == 0 ? "qq code login succ!" : "qq code login fail";

        // Both expiries are absolute seconds counted from the same creation time. With creation at
        // 1000 and expiresIn 7200, the access token expires at 8200 and the pay token at 1000 +
        // 518400 = 519400. A missing expiresIn makes the access expiry equal to the creation time.
        long createTimestamp = System.currentTimeMillis() / 1000;

        loginResult.open_id = openId;
        loginResult.accessToken = accessToken;
        loginResult.create_timestamp = createTimestamp;
        loginResult.payToken = payToken;
        loginResult.accessTokenExpire = createTimestamp + this.expiresIn;
        loginResult.payTokenExpire = createTimestamp + 6 * 24 * 3600;  // six days

        return loginResult;
    }
}
