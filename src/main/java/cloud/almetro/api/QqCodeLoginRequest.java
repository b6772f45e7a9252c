/*
 * Builds a signed POST to the QQCodeLogin command that sends the proxy login code from a CGInfo,
 * and reports the reply to the callback as a QqCodeLoginResponse. The body and its HMAC digest are
 * fixed in the constructor. prepareConnection sends the matching time and digest headers, and
 * getRequestUrl adds query parameters from the CGInfo's platform and host user id.
 */
package cloud.almetro.api;

import app.storage.Logger2;
import app.util.CipherUtils;
import app.util.SafeJsonObject;
import app.util.StringUtils;
import app.cloud.loader.CGInfo;

import android.util.Base64;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class QqCodeLoginRequest extends BaseRequest {

    /**
     * Set before the constructor body runs its signing step, so the signed time and the
     * Auth-Request-Time header are the same value.
     */
    private String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    private CGInfo loginData;
    private String digest;
    private ResponseCallback listener;

    public QqCodeLoginRequest(CGInfo loginData, ResponseCallback listener) {
        super("");

        this.loginData = loginData;
        JSONObject params = new JSONObject();
        // A failure here, including a null loginData, is only logged, and the body is sent with
        // whichever keys were put before it.
        try {
            params.put("appID", ShellContext.getInstance().getQqAppId());
            params.put("loginCode", loginData.getProxyCode());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "create qq authCode login params fail." + e.getMessage());
        }
        String bodyContent = params.toString();
        body = StringUtils.toBytes(bodyContent);

        // signs method, path, content type, secret id, time and body
        String plain = StringUtils.join("\n", new String[]{"POST", "/cmd/QQCodeLogin", "json", "ysdk", timestamp, bodyContent});
        byte[] key = StringUtils.toBytes("SIGNING_KEY_PLACEHOLDER");
        byte[] value = StringUtils.toBytes(plain);

        // The signed text names /cmd/QQCodeLogin rather than /cmd/CloudCheckLoginV2, so the digest
        // depends on which command is called as well as on the body and time.
        value = CipherUtils.hmacSha256(value, key);
        digest = Base64.encodeToString(value, Base64.NO_WRAP);

        this.listener = listener;
    }

    @Override
    protected void onResult(int code, SafeJsonObject result) {
        // Success and failure both reach the listener as a QqCodeLoginResponse.
        BaseResponse response = new QqCodeLoginResponse();
        response.setResult(code, result);

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int code, String msg) {
        BaseResponse response = new QqCodeLoginResponse();
        response.setError(code, msg);

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void prepareConnection(HttpURLConnection conn) {
        super.prepareConnection(conn);
        conn.setRequestProperty("Content-Type", "json");
        conn.setRequestProperty("Auth-Secret-ID", "ysdk");
        conn.setRequestProperty("Auth-Secret-Digest", digest);
        conn.setRequestProperty("Auth-Request-Time", String.valueOf(timestamp));
    }

    @Override
    protected String getRequestUrl() {
        String params = "";
        try {
            // A failure here, such as a null loginData, is logged, and the URL then ends at the
            // bare question mark from CmdUrl.
            params = buildParams(loginData.getPlatform(), loginData.getHostUserId());
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "build qqCodeLogin url fail." + e.getMessage());
        }
        return CmdUrl.buildUrl("QQCodeLogin") + params;
    }
}
