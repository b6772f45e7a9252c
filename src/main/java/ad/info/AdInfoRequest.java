/*
 * Sends the ad-info query to the "/ad/getadinfo" path and delivers the outcome to one callback as
 * an AdInfoResponse. getRequestUrl supplies the URL, made of the app id plus the common
 * parameters. onResult and onFailure wrap server replies and failures the same way.
 */
package ad.info;

import app.storage.Logger2;
import app.util.SafeJsonObject;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

/**
 * 广告信息查询请求
 */
public class AdInfoRequest extends BaseRequest {

    /**
     * May be null; in that case each response is still built, then dropped.
     */
    private ResponseCallback listener;

    public AdInfoRequest(ResponseCallback listener) {
        super("/ad/getadinfo");
        this.listener = listener;
        sendDeviceInfo = true;
    }

    @Override
    protected void onResult(int status, SafeJsonObject data) {
        // Success and failure both reach the listener as an AdInfoResponse, so a caller tells them
        // apart by the response's own state rather than by which method fired.
        BaseResponse resp = new AdInfoResponse();
        resp.setResult(status, data);
        if (null != listener) {
            listener.onResponse(resp);
        }
    }

    @Override
    protected void onFailure(int retCode, String retMsg) {
        BaseResponse resp = new AdInfoResponse();
        resp.setError(retCode, retMsg);
        if (null != listener) {
            listener.onResponse(resp);
        }
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        String appId = ShellContext.getInstance().getQqAppId();
        // The query starts with openappid=<QQ app id>, and the buildParams output is appended
        // directly with no separator added here.
        sb.append("openappid").append("=").append(appId);
        try {
            sb.append(buildParams(ePlatform.None, "Null"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        return getFullUrl() + "?" + sb.toString();
    }
}
