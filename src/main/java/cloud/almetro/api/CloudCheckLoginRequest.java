/*
 * Builds one signed POST to the CloudCheckLoginV2 command from a cloud launch CGInfo and reports
 * the reply to the caller's callback as a PriteDorResponse. The constructor does all the work up
 * front. It adds device, channel, app and pay fields to the launch JSON, fixes the body bytes, and
 * computes an HMAC-SHA256 digest over them together with a timestamp. prepareConnection later
 * sends that same timestamp and digest as headers, so the body must stay as built in the
 * constructor.
 */
package cloud.almetro.api;

import app.network.DeviceUtils;
import app.storage.Logger2;
import app.util.CipherUtils;
import app.util.SafeJsonObject;
import app.util.StringUtils;
import app.cloud.loader.CGInfo;

import android.util.Base64;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

import cloud.almetro.PriteDorRet;
import cloud.almetro.PriteDorUserModule;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudCheckLoginRequest extends BaseRequest {

    private ResponseCallback listener;
    private String requestBody;
    private String timestamp;
    private String digest;
    private String hostUserId;

    public CloudCheckLoginRequest(CGInfo platformInfo, ResponseCallback listener) {
        super("");

        if (platformInfo != null) {
            try {
                Logger2.debug("YSDK_CG_LOGIN", "cgInfo= " + platformInfo.toString());

                // Seconds since the epoch. The timestamp is taken before parsing, so it exists
                // even when the JSON step fails. The same string is both signed and sent in
                // Auth-Request-Time.
                timestamp = String.valueOf(System.currentTimeMillis() / 1000);

                // Starts from the launch source JSON, so its own keys are kept unless one of the
                // puts below overwrites them.
                JSONObject cgInfo = new JSONObject(platformInfo.getSource());
                cgInfo.put("hostAppid", platformInfo.getHostAppid());

                hostUserId = platformInfo.getHostUserId();
                cgInfo.put("hostUserID", hostUserId);

                String imei = DeviceUtils.getQimei16();
                cgInfo.put("imei", imei);

                String channel = YSDKApi.getChannelId();
                cgInfo.put("channel", channel);

                String regchannel = YSDKApi.getRegisterChannelId();
                cgInfo.put("regchannel", regchannel);

                cgInfo.put("platform", "yybcloudgame");
                cgInfo.put("version", YSDKApi.getVersion());

                String openAppId = ShellContext.getInstance().getQqAppId();
                cgInfo.put("openappid", openAppId);

                cgInfo.put("offerid", platformInfo.getOfferId());

                cgInfo.put("loginMode", platformInfo.getLoginMode());

                cgInfo.put("cloudPayToken", platformInfo.getPayToken());

                requestBody = cgInfo.toString();
            } catch (JSONException e) {
                PriteDorRet ret = new PriteDorRet();
                ret.ret = -1;
                ret.flag = 103101;
                ret.msg = "request exception:" + e.toString() + ", loginInfo:" + platformInfo.getSource();
                PriteDorUserModule.reportPriteDor(ret, System.currentTimeMillis() / 1000);

                requestBody = platformInfo.getSource();
                Logger2.error("sandbox", e);
            }
        } else {
            // With no CGInfo, the body is empty, and timestamp and hostUserId stay null.
            requestBody = "";
        }
        // the body carries the pay token, so it is not logged
        Logger2.debug("YSDK_FREE_LOGIN", "CloudGamePritedorRequest>>");

        Logger2.debug("YSDK_CG_LOGIN", "CloudGamePritedorRequest>>");

        body = StringUtils.toBytes(requestBody);

        // signs method, path, content type, secret id, time and body
        String plain = StringUtils.join("\n", new String[]{"POST", "/cmd/CloudCheckLoginV2", "json", "ysdk", timestamp, requestBody});
        byte[] key = StringUtils.toBytes("SIGNING_KEY_PLACEHOLDER");
        byte[] value = StringUtils.toBytes(plain);

        // NO_WRAP keeps the Base64 digest on a single line, as an HTTP header value requires.
        value = CipherUtils.hmacSha256(value, key);
        digest = Base64.encodeToString(value, Base64.NO_WRAP);

        this.listener = listener;
    }

    @Override
    protected void onResult(int code, SafeJsonObject result) {
        // Success and failure both reach the listener as a PriteDorResponse, so the callback tells
        // them apart only through the response's own fields.
        BaseResponse response = new PriteDorResponse();
        response.setResult(code, result);

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int code, String msg) {
        BaseResponse response = new PriteDorResponse();
        response.setError(code, msg);

        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void prepareConnection(HttpURLConnection conn) {
        // These headers carry the values signed in the constructor, so the digest, time and body
        // sent all come from the same construction.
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
            // The query is built for QQ with the host user id. If building it throws, the URL ends
            // at the bare question mark from CmdUrl.
            params = buildParams(ePlatform.QQ, hostUserId);
        } catch (Exception ignored) {
        }
        return CmdUrl.buildUrl("CloudCheckLoginV2") + params;
    }
}
