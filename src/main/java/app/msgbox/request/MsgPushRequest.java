/*
 * Builds the message-push HTTP request for a signed-in user and turns its outcome into a
 * MsgPushResponse. The constructor captures the caller's platform, open id, token, message ID list
 * and scene. getRequestUrl then puts these, together with values read from ShellContext and
 * UserApi at that moment, into a query string after getFullUrl(). onResult and onFailure both wrap
 * the outcome in a new MsgPushResponse and pass it to the callback given at construction, when
 * that callback is non-null.
 */
package app.msgbox.request;

import app.zenvario.TelreRoManager;
import app.storage.Logger2;
import app.user.UserApi;
import app.util.SafeJsonObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

public class MsgPushRequest extends BaseRequest {
    private String msgList;
    private String openId;
    private String accessToken;
    private ePlatform platform;
    /**
     * Enum constant name of the RequestType, e.g. RequestType.afterpayFailed gives
     * "afterpayFailed", sent as the scene parameter.
     */
    private String scene;
    /**
     * Captured once at construction from TelreRoManager.isBlocked() and sent as is_visitor "1" or
     * "0", so later changes do not affect this request.
     */
    private boolean visitor;
    /**
     * Set only through setPayErrCode; if that is never called, the field is still null when it is
     * encoded into pay_errcode.
     */
    private String payErrCode;

    /**
     * May be null, in which case the parsed result or failure is built and then dropped.
     */
    private ResponseCallback callback3;

    public MsgPushRequest(RequestType type, ePlatform platform, String openId, String token,
                        String msgList, ResponseCallback callback) {
        super("/msg/msg_push");

        this.msgList = msgList;
        this.platform = platform;
        this.openId = openId;
        this.accessToken = token;

        callback3 = callback;

        scene = type.name();

        visitor = TelreRoManager.getInstance().isBlocked();
    }

    @Override
    protected void onResult(int httpStatusCode, SafeJsonObject responseJson) {
        // Logs the raw reply, then hands the status and JSON to a new MsgPushResponse, so the
        // callback gets the same response type on success and on failure.
        Logger2.debug("MSG_PUSH", responseJson.toString());
        BaseResponse response = new MsgPushResponse();
        response.setResult(httpStatusCode, responseJson);
        if (null != callback3) {
            callback3.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int errorCode, String errorMessage) {
        // No reply JSON is parsed on this path, so the item map and pay fields are not filled from
        // a reply.
        BaseResponse response = new MsgPushResponse();
        response.setError(errorCode, errorMessage);
        if (null != callback3) {
            callback3.onResponse(response);
        }
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder body = new StringBuilder();
        // Parameters are joined in a fixed order with access_token first; the debug log below
        // depends on that order when it cuts everything up to the first '&'. Values from
        // ShellContext and UserApi are read now, at URL-build time, not at construction. For scene
        // login the query holds, for example, "...&scene=login&is_visitor=0&...".
        body.append("access_token")
            .append("=")
            .append(UrlUtils.urlEncode(accessToken))
            .append("&")
            .append("msg_list")
            .append("=")
            .append(UrlUtils.urlEncode(msgList))
            .append("&")
            .append("openappid")
            .append("=")
            .append(ShellContext.getInstance().getQqAppId())
            .append("&")
            .append("regChannel")
            .append("=")
            .append(UrlUtils.urlEncode(UserApi.getInstance().getRegisterChannelId()))
            .append("&")
            .append("channel")
            .append("=")
            .append(UrlUtils.urlEncode(ShellContext.getInstance().getChannelId()))
            .append("&")
            .append("offerid")
            .append("=")
            .append(UrlUtils.urlEncode(ShellContext.getInstance().getOfferId()))
            .append("&")
            .append("scene")
            .append("=")
            .append(UrlUtils.urlEncode(scene))
            .append("&")
            .append("is_visitor")
            .append("=")
            .append(UrlUtils.urlEncode(visitor ? "1" : "0"))
            .append("&")
            .append("pay_errcode")
            .append("=")
            .append(UrlUtils.urlEncode(payErrCode))
            .append("&")
            .append("is_new_user")
            .append("=")
            .append(UserApi.getInstance().getLoginRecord().getUserType());
        // The access token is left out of the debug log.
        Logger2.debug(body.substring(body.indexOf("&") + 1));
        // If buildParams throws, the exception is logged and an empty string is returned instead
        // of a partial URL.
        try {
            body.append(buildParams(platform, openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // buildParams output is appended directly after the is_new_user value; no separator is
        // added here.
        return getFullUrl() + "?" + body.toString();
    }

    /**
     * Must be called before getRequestUrl runs, because the value is read only when the query is
     * built.
     */
    public void setPayErrCode(String payErrCode) {
        this.payErrCode = payErrCode;
    }

    /**
     * Only the constant name is sent, so renaming a constant changes the scene value the server
     * receives.
     */
    public enum RequestType {
        login,
        afterpay,
        afterpayFailed,
    }
}
