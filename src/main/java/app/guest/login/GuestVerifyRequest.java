/*
 * Builds the guest login verification request for the "/auth/guest_verify_login" path and turns
 * its outcome into a GuestVerifyResponse for the caller's callback. The constructor stores the
 * open id, registration channel and callback. setVisitorSwitch has to be called before
 * getRequestUrl runs, or the default -1 is sent. getRequestUrl puts together a query of
 * URL-encoded parameters, appends the common parameters from buildParams, and puts getFullUrl() in
 * front. onResult and onFailure both pass a response object through the same callback, so the
 * caller handles success and error in one place.
 */
package app.guest.login;

import app.network.DeviceUtils;
import app.report.StatReporter;
import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.StringUtils;
import app.util.UrlUtils;

import user.platform.PfKeyHelper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

public class GuestVerifyRequest extends BaseRequest {

    /**
     * When this is null, both onResult and onFailure build a response and then drop it without
     * notice.
     */
    private ResponseCallback listener = null;

    private String openId = "";

    private String regChannel = "";

    /**
     * Sent as "visitor_switch=-1" unless setVisitorSwitch changes it before the URL is built.
     */
    private int visitorSwitch = -1;

    public void setVisitorSwitch(int visitorSwitch) {
        this.visitorSwitch = visitorSwitch;
    }

    public GuestVerifyRequest(String openId, String regChannel, ResponseCallback listener) {
        super("/auth/guest_verify_login");
        this.openId = openId;
        this.regChannel = regChannel;
        this.listener = listener;
        // Set on the inherited BaseRequest flag in the constructor, so it is in place before any
        // send.
        sendDeviceInfo = true;
    }

    @Override
    protected void onResult(int httpCode, SafeJsonObject data) {
        // The body is not parsed here; setResult hands the HTTP code and JSON to
        // GuestVerifyResponse, which does the parsing.
        GuestVerifyResponse response = new GuestVerifyResponse();
        response.setResult(httpCode, data);
        if (null != listener) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void onFailure(int httpCode, String errorMsg) {
        // Failures are reported through the same callback type as successes, with the code and
        // message stored by setError.
        GuestVerifyResponse response = new GuestVerifyResponse();
        response.setError(httpCode, errorMsg);
        if (null != listener) {
            listener.onResponse(response);
        }
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder guestUrl = new StringBuilder();
        final ShellContext shellContext = ShellContext.getInstance();

        // channel, offerid, deviceid and regChannel are always sent in this order, and each value
        // goes through UrlUtils.urlEncode before being joined with '&'.
        guestUrl.append('?')
                .append("channel").append('=')
                .append(UrlUtils.urlEncode(shellContext.getChannelId())).append('&')
                .append("offerid").append('=')
                .append(UrlUtils.urlEncode(shellContext.getOfferId())).append('&')
                .append("deviceid").append('=')
                .append(UrlUtils.urlEncode(StatReporter.getInstance().getUserId())).append('&')
                .append("regChannel").append('=')
                .append(UrlUtils.urlEncode(regChannel));
        // openid is added only when non-empty, so a guest with no stored id sends no openid key at
        // all rather than "openid=".
        if (!StringUtils.isEmpty(openId)) {
            guestUrl.append('&')
                    .append("openid").append('=')
                    .append(UrlUtils.urlEncode(openId));
        }
        String mac = DeviceUtils.getLegacyImei(ShellContext.getInstance().getContext());
        // A null or empty value becomes "", so the "mac=" key is always present even when the
        // value is blank.
        if (StringUtils.isEmpty(mac)) {
            mac = "";
        }
        guestUrl.append('&')
                .append("mac").append('=')
                .append(UrlUtils.urlEncode(mac));
        String platform = PfKeyHelper.buildPfKey(ePlatform.Guest);
        Logger2.info("final platform:" + platform);
        guestUrl.append('&')
                .append("platform").append('=')
                .append(UrlUtils.urlEncode(platform));

        // Sends the YSDK_ZENVARIO_SWITCH flag as "1" or "0".
        String clientHopeSwitch = ConfigStore.get("YSDK_ZENVARIO_SWITCH", false) ? "1" : "0";
        guestUrl.append('&')
                .append("client_hope_switch").append('=')
                .append(UrlUtils.urlEncode(clientHopeSwitch));

        guestUrl.append('&')
                .append("visitor_switch").append('=')
                .append(UrlUtils.urlEncode(String.valueOf(visitorSwitch)));

        String params = "";
        // If buildParams throws, the method returns "" instead of a URL without the common
        // parameters.
        try {
            params = buildParams(ePlatform.Guest, openId);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        // This is logged before the common parameters are appended, so the logged text leaves them
        // out.
        Logger2.info(guestUrl.toString());
        guestUrl.append(params);
        // The query starts with '?', so getFullUrl() supplies everything before it.
        return getFullUrl() + guestUrl.toString();

    }
}
