/*
 * Builds the request URL for /conf/get_ysdk_update_conf from an UpdateConfigParams and delivers
 * success or failure as an UpdateConfigResponse to the callback. appid and scene are always sent.
 * Each other string is URL-encoded and added only when non-empty, while appVersionCode and
 * platform are added only when positive. The common parameters from buildParams are appended last.
 */
package app.update.config;

import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.UrlUtils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

/**
 * 更新配置请求类
 */
public class UpdateConfigRequest extends BaseRequest {

    private UpdateConfigParams configParams = null;
    private ResponseCallback callback;


    public UpdateConfigRequest(UpdateConfigParams param, ResponseCallback callback) {
        super("/conf/get_ysdk_update_conf");
        this.configParams = param;
        this.callback = callback;
    }

    /**
     * Adds "&key=encoded value" only for a non-empty value; for example, value "WIFI" with key
     * "apn" appends "&apn=WIFI", while "" appends nothing.
     */
    private void appendParam(StringBuilder sb, String value, String key) {
        if (!TextUtils.isEmpty(value)) {
            sb.append("&");
            sb.append(key);
            sb.append("=");
            sb.append(UrlUtils.urlEncode(value));
        }
    }


    @Override
    protected void onResult(int result, SafeJsonObject result_json) {
        // The callback is checked for null, so a request built without one still runs and its
        // response is dropped.
        BaseResponse rsp = new UpdateConfigResponse();
        rsp.setResult(result, result_json);

        Log.d("YSDK", "request conf: /conf/get_ysdk_update_conf");
        if (callback != null) {
            callback.onResponse(rsp);
        }
    }

    @Override
    protected void onFailure(int result, String errMsg) {
        BaseResponse rsp = new UpdateConfigResponse();
        rsp.setError(result, errMsg);
        if (callback != null) {
            callback.onResponse(rsp);
        }
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder sb = new StringBuilder();

        // The builder starts with "?", so the URL is getFullUrl() followed directly by the
        // builder; appId "1" and scene 0 begin it as "?appid=1&scene=0".
        sb.append("?");
        sb.append("appid");
        sb.append("=");
        sb.append(UrlUtils.urlEncode(this.configParams.appId));

        sb.append("&");
        sb.append("scene");
        sb.append("=");
        sb.append(String.valueOf(this.configParams.scene));

        this.appendParam(sb, this.configParams.soMd5, "soMd5");

        appendParam(sb, this.configParams.productModel,"productModel");
        appendParam(sb, this.configParams.os,"os");
        appendParam(sb, this.configParams.osVersion,"osVersion");
        appendParam(sb, this.configParams.sdkVersion,"sdkVersion");
        appendParam(sb, this.configParams.appVersionName,"appVersionName");
        // A zero or negative version code is skipped, which covers the default of 0.
        if (this.configParams.appVersionCode > 0) {
            sb.append("&");
            sb.append("appVersionCode");
            sb.append("=");
            sb.append(this.configParams.appVersionCode);
        }
        appendParam(sb, this.configParams.apn,"apn");
        // The query key is lowercase openid, not the field name.
        appendParam(sb, this.configParams.openId,"openid");
        // A non-positive platform is left out of this list but is still passed to
        // ePlatform.getEnum below for the common parameters.
        if (this.configParams.platform > 0) {
            sb.append("&");
            sb.append("platform");
            sb.append("=");
            sb.append(this.configParams.platform);
        }
        appendParam(sb, this.configParams.channel,"channel");
        appendParam(sb, this.configParams.regChannel,"regChannel");
        // The log shows the query before the common parameters are added.
        Logger2.logDebug(sb.toString());

        try {
            ePlatform platform = ePlatform.getEnum(this.configParams.platform);
            sb.append(this.buildParams(platform, this.configParams.openId));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
            // Any failure while building the common parameters turns the whole URL into an empty
            // string.
            return "";
        }

        String url = this.getFullUrl();
        return url + sb.toString();
    }

}
