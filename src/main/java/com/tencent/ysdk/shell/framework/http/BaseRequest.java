/*
 * Builds the query string for an HTTP request and turns the HTTP outcome into onResult or
 * onFailure calls on a subclass. buildRequestQuery sends the common login parameters in plain
 * form, and packs the device and extra parameters into one encrypted sf value. buildCommonParams
 * creates a timestamp and signs with it, and signParams encrypts the extras with that same
 * timestamp. getFullUrl joins the resolved domain and the path, and subclasses supply
 * getRequestUrl. The domain and host name are static, so every subclass shares them, and they are
 * filled from ShellContext on first use. The callback field receives the transport result and
 * parses the body as JSON.
 */
package com.tencent.ysdk.shell.framework.http;

import app.report.EventLogger;
import app.util.SafeJsonObject;
import app.util.StringUtils;
import app.util.UrlUtils;
import app.network.DeviceUtils;
import app.network.NetworkUtils;
import app.storage.Logger2;
import app.device.info.DownloaderPackageCache;
import app.device.info.PackageUtils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.encrypt.ParamEncryptor;
import com.tencent.ysdk.shell.framework.http.encrypt.SignGenerator;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseRequest {
    protected String path = "";

    /**
     * RequestManager sets this just before the request runs, and onSuccess subtracts it from the
     * current time to fill duration_time.
     */
    protected long startTime = 0l;

    /**
     * Holds the raw configured domain, shared by all requests and fetched from ShellContext while
     * it is still empty; getBaseUrl resolves it again on every call.
     */
    protected static String domain = "";

    /**
     * Holds the configured domain without its scheme. If the config yields an empty value it stays
     * empty, so the next getHostName call looks it up again.
     */
    protected static String originHostName = "";

    public byte[] body = null;

    public HashMap extras = new HashMap();

    /**
     * When false, buildExtraParams leaves out imei, qimei and imei2. qimei36, operator and apn are
     * sent either way.
     */
    protected boolean sendDeviceInfo = true; // 是否附加设备信息参数

    protected BaseRequest(final String path) {
        // An empty or null path is stored as an empty string, so getFullUrl returns just the base
        // URL.
        if (TextUtils.isEmpty(path)) {
            Logger2.warn("YSDK_REQUEST", "path is null");
            this.path = "";
            return;
        }
        this.path = path;
    }

    // 构造头信息
    public void prepareConnection(final HttpURLConnection con) {

    }

    // 构造请求参数
    protected String buildParams(final ePlatform platform, final String openId) {
        // Passing null extras means the encrypted part carries only brand, model, device and
        // network fields.
        final String params = buildRequestQuery(platform, openId, null);
        return params;
    }

    /**
     * 获取请求的完整URL.
     *
     * @return 完整的URL
     */
    protected String getFullUrl() {
        return getBaseUrl() + path;
    }

    public String getHostName() {
        if (!StringUtils.isEmpty(originHostName)) {
            return originHostName;
        } else {
            originHostName = ShellContext.getInstance().getDomain().replace("https://", "").replace("http://", "");

            if (!StringUtils.isEmpty(originHostName)) {
                Logger2.info("YSDK_REQUEST", "OriginHostName=" + originHostName);
                return originHostName;
            } else {
                Logger2.info("YSDK_REQUEST", "OriginHostName is not found in config file");
                return "";
            }
        }
    }

    /**
     * 构造请求地址.
     *
     * @return 请求的完整路径
     */
    protected abstract String getRequestUrl();

    protected abstract void onResult(int ret, SafeJsonObject json);
    protected abstract void onFailure(int errCode, final String errMsg);

    private String getAppId(final ePlatform platform) {
        String appID = "";
        // Any platform other than WX is checked as QQ. A WX id must start with wx and a QQ id must
        // parse as a positive long, otherwise a RuntimeException is thrown. A non-numeric QQ id
        // throws NumberFormatException from parseLong.
        if (platform.val() == ePlatform.WX.val()) // WX
        {
            appID = ShellContext.getInstance().getWxAppId();
            if (TextUtils.isEmpty(appID) || !appID.startsWith("wx")) {
                throw new RuntimeException("应用WXAppid配置错误，请检查YSDKConfig.ini");
            }
        } else // QQ
        {
            appID = ShellContext.getInstance().getQqAppId();
            if (TextUtils.isEmpty(appID) || Long.parseLong(appID) <= 0) {
                throw new RuntimeException("应用QQAppid配置错误，请检查YSDKConfig.ini");
            }
        }

        return appID;
    }

    /**
     * 加密请求参数并拼接为查询串.
     *
     * @param bodyParams 请求参数中的key-value
     * @return 以sk=default&sf=开头的加密参数串, 参数为空时返回空串
     */
    protected String signParams(final String timestamp, final Map bodyParams) {
        StringBuilder params;

        params = new StringBuilder();
        // Each entry is appended as &key=value in map iteration order. Values are not encoded
        // here, so buildCommonParams and buildExtraParams encode them first.
        if (null != bodyParams && (!bodyParams.isEmpty())) {
            Iterator iterator = bodyParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry pairs = (Map.Entry) iterator.next();
                params.append("&").append(pairs.getKey()).append("=").append(pairs.getValue());
            }
            return "sk=default&sf=" + encryptParams(timestamp, params.toString());
        } else {
            return "";
        }
    }

    /**
     * 构建请求公用参数.
     *
     * @return 包含公用参数的Map
     */
    protected Map buildCommonParams(final ePlatform platform, final String openId) {
        Map commParams = new HashMap();

        String sig = "";

        ePlatform userPlatform = platform; // 用户登录平台(用户公用参数)
        // Platforms other than QQ and WX use the QQ app id for appid and sig, while loginplatform
        // still reports the platform that was passed in.
        if (ePlatform.QQ != platform && ePlatform.WX != platform) // QQ or WX
        {
            userPlatform = ePlatform.QQ;
        }

        // buildRequestQuery reuses this timestamp string to encrypt the extra params, so the sig
        // and the cipher share one timestamp.
        String sTimestamp = String.valueOf(System.currentTimeMillis());
        commParams.put("timestamp", sTimestamp);
        commParams.put("appid", getAppId(userPlatform));
        // 加入sig校验
        try {
            sig = SignGenerator.sign(sTimestamp, getAppId(userPlatform), openId, ShellContext.getInstance().getSdkVersion());
        } catch (Exception e) {
            EventLogger.logError(null, e);
            Logger2.error("YSDK_REQUEST", e);
        }

        commParams.put("sig", sig);
        commParams.put("version", UrlUtils.urlEncode(ShellContext.getInstance().getSdkVersion()));

        // 用户参数
        commParams.put("openid", UrlUtils.urlEncode(openId));
        commParams.put("loginplatform", platform.val());
        commParams.put("pay_os", android.os.Build.VERSION.SDK_INT);

        // 插件版本号
        commParams.put("ysdk_plugin_version", UrlUtils.urlEncode(String.valueOf(PluginManager.getInstance().getLoadedPluginVersion())));

        // 各种参数
        try {
            // Any exception in this block falls back to yyb_install=0, which can leave out the
            // downloader version and label fields.
            PackageInfo downloader = DownloaderPackageCache.getDownloaderPackageInfo();
            if (downloader != null) {
                commParams.put("yyb_install", UrlUtils.urlEncode(String.valueOf(1)));
                commParams.put("yyb_vername", UrlUtils.urlEncode(String.valueOf(downloader.versionName)));
                commParams.put("yyb_vercode", UrlUtils.urlEncode(String.valueOf(downloader.versionCode)));
                commParams.put("yyb_app", UrlUtils.urlEncode(String.valueOf(downloader.applicationInfo.loadLabel(ShellContext.getInstance().getContext().getPackageManager()))));
            } else {
                commParams.put("yyb_install", UrlUtils.urlEncode(String.valueOf(0)));
            }
            commParams.put("anti_hope_switch", ShellContext.getInstance().getAntiHopeSwitch());
        } catch (Exception e) {
            commParams.put("yyb_install", UrlUtils.urlEncode(String.valueOf(0)));
            Logger2.info("YSDK_REQUEST", "get YYBInstallInfo err");
        }

        commParams.put("app_name", UrlUtils.urlEncode(PackageUtils.getAppLabel(ShellContext.getInstance().getContext())));
        commParams.put("app_version", UrlUtils.urlEncode(PackageUtils.getOwnVersionName(ShellContext.getInstance().getContext())));

        commParams.put("qq_appid", UrlUtils.urlEncode(ShellContext.getInstance().getQqAppId()));

        commParams.put("wx_appid", UrlUtils.urlEncode(ShellContext.getInstance().getWxAppId()));

        commParams.put("offerid", UrlUtils.urlEncode(ShellContext.getInstance().getOfferId()));

        commParams.put("channel_id", UrlUtils.urlEncode(ShellContext.getInstance().getChannelId()));

        commParams.put("orientation", UrlUtils.urlEncode(String.valueOf(DeviceUtils.getOrientation(ShellContext.getInstance().getContext()))));
        commParams.put("resolution", UrlUtils.urlEncode(DeviceUtils.getScreenResolution(ShellContext.getInstance().getContext())));
        commParams.put("anti_hope_switch", ShellContext.getInstance().getAntiHopeSwitch());

        return commParams;
    }

    /**
     * 构建特定请求参数.
     *
     * @param params 包含请求参数的Map
     * @return 合并附加参数后的Map
     */
    protected Map buildExtraParams(final Map params) {
        // The caller's params are copied into a new map, so the caller's map is not modified. Keys
        // added below override caller keys with the same name.
        Map queryMap = new HashMap();

        if (params != null && !params.isEmpty()) {
            queryMap.putAll(params);
        }

        // 附加参数
        if (!TextUtils.isEmpty(DeviceUtils.getBrand())) {
            queryMap.put("pay_brand", UrlUtils.urlEncode(DeviceUtils.getBrand()));
        }

        if (!TextUtils.isEmpty(DeviceUtils.getDeviceModel())) {
            queryMap.put("pay_model", UrlUtils.urlEncode(DeviceUtils.getDeviceModel()));
        }

        if (sendDeviceInfo) // 是否发送设备信息
        {
            queryMap.put("imei", UrlUtils.urlEncode(""));
            queryMap.put("qimei", UrlUtils.urlEncode(DeviceUtils.getQimei16()));

            queryMap.put("imei2", UrlUtils.urlEncode(DeviceUtils.getDeviceInfoWithOaid(ShellContext.getInstance().getContext())));
        }

        queryMap.put("qimei36", UrlUtils.urlEncode(DeviceUtils.getQimei36()));
        queryMap.put("operator", UrlUtils.urlEncode(NetworkUtils.getOperatorName(ShellContext.getInstance().getContext()))); // 网络运营商名字
        queryMap.put("apn", UrlUtils.urlEncode(NetworkUtils.getNetworkTypeDesc(ShellContext.getInstance().getContext()))); // 网络类型

        return queryMap;
    }

    /**
     * 加密请求参数.
     *
     * @param params 需要加密的请求参数
     * @return 加密后的请求参数
     */
    private String encryptParams(final String timestamp, final String params) {
        // Strips the leading & that signParams puts before the first pair. An input of just &
        // returns an empty string rather than a cipher.
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        String requestParams = params;
        if (requestParams.startsWith("&")) {
            requestParams = requestParams.substring(1);
        }
        if (TextUtils.isEmpty(requestParams)) {
            return "";
        }
        return ParamEncryptor.getInstance().encrypt(timestamp, requestParams);
    }

    private String getBaseUrl() {
        final String requestDomain;
        // Keeps asking ShellContext for the domain until it returns a non-empty value. The resolve
        // call is not cached and runs on every request.
        if (StringUtils.isEmpty(domain)) {
            domain = ShellContext.getInstance().getDomain();
            if (!StringUtils.isEmpty(domain)) {
                requestDomain = DomainResolver.getInstance().resolve(domain);
            } else {
                Logger2.info("YSDK_REQUEST", "Domain is not found in config file");
                return "";
            }
        } else {
            requestDomain = DomainResolver.getInstance().resolve(domain);
        }
        return requestDomain;
    }

    private String buildQuery(Map queryMap) {
        final StringBuilder queryBuilder = new StringBuilder();
        // Every pair is prefixed with &, so a non-empty result starts with & and an empty map
        // gives an empty string.
        for (Object item : queryMap.entrySet()) {
            Map.Entry pairs = (Map.Entry) item;
            queryBuilder.append("&");
            queryBuilder.append(pairs.getKey());
            queryBuilder.append("=");
            queryBuilder.append(pairs.getValue());
        }
        return queryBuilder.toString();
    }

    protected String buildRequestQuery(final ePlatform platform, final String openId, final Map params) {
        // The common params are built first because their timestamp is needed to encrypt the extra
        // params.
        Map commonParams = buildCommonParams(platform, openId);
        Map extraParams = buildExtraParams(params);

        // Common params go out in plain form and extra params go out encrypted, for example
        // "&timestamp=..&appid=..&sk=default&sf=<cipher>". If signParams returns "", the query
        // ends with "&".
        String query = buildQuery(commonParams) + "&" + signParams((String) commonParams.get("timestamp"), extraParams);
        return query;
    }

    /** Receives the HTTP outcome of a request. */
    public abstract static class Callback {
        public abstract void onSuccess(int responseCode, String responseBody);

        public abstract void onFailure(int responseCode, String responseMessage);
    }

    /**
     * Connects the transport outcome to the subclass: onSuccess parses the body and calls
     * onResult, and onFailure maps the HTTP status to an error code.
     */
    public Callback callback = new Callback() {

        @Override
        public void onSuccess(final int responseCode, final String responseBody) {
            try {
                int ret = 0;

                // An empty body is reported through onFailure like an unparseable body.
                if (StringUtils.isEmpty(responseBody)) {
                    Logger2.info("YSDK_REQUEST", "responseBody is null");
                    BaseRequest.this.onFailure(100104, "responseBody is null");
                    return;
                }

                // 区分JSON还是普通Text
                try {
                    SafeJsonObject jsonObject = new SafeJsonObject(responseBody);
                    // A JSONException from parsing or reading ret sends the raw body to onFailure
                    // with code 100104.
                    ret = jsonObject.getInt("ret");

                    // errcode存在时须能解析为整数，否则按普通Text处理
                    if (jsonObject.has("errcode")) {
                        jsonObject.getInt("errcode");
                    }

                    // duration_time is the number of milliseconds from the startTime set in
                    // RequestManager.doRequest until now.
                    jsonObject.put("duration_time", (System.currentTimeMillis() - startTime));
                    // A JSONException thrown inside onResult is also caught by the inner block and
                    // reported as a 100104 failure.
                    onResult(ret, jsonObject);
                } catch (JSONException e) {
                    BaseRequest.this.onFailure(100104, responseBody);
                }
            } catch (Exception e) {
                // Other exceptions from parsing, onResult or onFailure are logged and swallowed,
                // so none escape to the worker thread.
                EventLogger.logError(null, e);
                Logger2.error("YSDK_REQUEST", e);
            }
        }

        @Override
        public void onFailure(final int responseCode, final String responseMessage) {
            int errCode = 100000;
            // Codes above 300 map to 100102, and anything up to 300, including 0, maps to 100000.
            // For example, 404 gives 100102 and a status of 0 gives 100000.
            if (0 != responseCode && (responseCode > 300)) {
                errCode = 100102;
            }
            BaseRequest.this.onFailure(errCode, responseMessage + " statusCode=" + responseCode);
        }

    };
}
