/*
 * Builds the request for /conf/get_conf and wraps both success and failure in a PullConfigResponse
 * passed to the callback. The query carries openappid from ShellContext, followed by common
 * parameters built from the stored login record's platform and open_id.
 */
package app.config.pull;

import app.report.EventLogger;
import app.user.UserApi;
import app.util.SafeJsonObject;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

public class PullConfigRequest extends BaseRequest {

    private ResponseCallback callback;

    public PullConfigRequest(ResponseCallback callback) {
        super("/conf/get_conf");
        this.callback = callback;
    }

    @Override
    protected void onResult(int result, SafeJsonObject result_json) {
        // Success and failure both reach the same callback, so callers check retCode instead of
        // expecting a separate error path.
        BaseResponse rsp = new PullConfigResponse();
        rsp.setResult(result, result_json);

        if (callback != null) {
            callback.onResponse(rsp);
        }
    }

    @Override
    protected void onFailure(int result, String errMsg) {
        BaseResponse rsp = new PullConfigResponse();
        rsp.setError(result, errMsg);

        if (callback != null) {
            callback.onResponse(rsp);
        }
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        try {
            String appId = ShellContext.getInstance().getQqAppId();
            sb.append("openappid");
            sb.append("=");
            sb.append(appId);

            // If reading the login record or building the parameters throws, the error is logged
            // and the query keeps what was appended so far, for example only openappid=<appId>.
            UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
            sb.append(this.buildParams(ePlatform.getEnum(userLoginRet.platform), userLoginRet.open_id));
        } catch (Exception e) {
            EventLogger.logError(null, e);
        }
        String url = this.getFullUrl();
        // The "?" is added here, between the base URL and the query built above.
        return url + "?" + sb.toString();
    }

}
