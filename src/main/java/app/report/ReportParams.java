/*
 * Builds string-keyed parameter maps for statistics reports: device, login, app, location, plugin,
 * error and event fields. Each add method takes a map or null, creates a HashMap when given null,
 * puts its keys and returns that same map, so calls can be chained; buildReportParams chains the
 * device, login and app-info steps. Shared static state is a lazily fetched context, an install id
 * cached in memory and in shared preferences, and a sequence counter that addSequenceParams
 * advances and resetSequence sets back to 1. Several methods catch failures, log them and return
 * the partly filled map.
 */
package app.report;

import app.device.info.PackageUtils;
import app.network.DeviceUtils;
import app.network.NetworkUtils;
import app.user.UserApi;
import app.util.UrlUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.AppProcess;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class ReportParams {
    /**
     * Set on the first getContext call from the shell context, then reused.
     */
    private static Context context = null;
    /**
     * Empty means not loaded yet; getUuid fills it from preferences or with a fresh random value.
     */
    private static String cachedUuid = "";
    /**
     * Next number addSequenceParams hands out, starting at 1.
     */
    private static int sequence = 1;

    // URL-encodes each key and value, joins them as a query string, encodes the whole and ends it with ';'
    private static String encodeParams(Map map) {
        StringBuilder sb = new StringBuilder();
        // Null entries are skipped and don't use up the first slot, so only the first non-null
        // entry is written without a leading '&'.
        boolean first = true;
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (entry != null) {
                if (first) {
                    // Keys and values are cast to String, so a non-String entry throws
                    // ClassCastException; addEventParams catches it.
                    sb.append(UrlUtils.urlEncode((String) entry.getKey()));
                    sb.append("=");
                    sb.append(UrlUtils.urlEncode((String) entry.getValue()));
                    first = false;
                } else {
                    sb.append("&");
                    sb.append(UrlUtils.urlEncode((String) entry.getKey()));
                    sb.append("=");
                    sb.append(UrlUtils.urlEncode((String) entry.getValue()));
                }
            }
        }
        // The joined text is encoded a second time as a whole, so its '=' and '&' separators are
        // escaped too and the result travels as one opaque value.
        return UrlUtils.urlEncode(sb.toString()) + ";";
    }

    /**
     * Adds the biz and sequence fields first, then app and session fields; if any step throws, an
     * error event is reported and the partly filled map is returned.
     */
    public static Map addBaseParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            addBizParams(map);
            addSequenceParams(map);
            map.put("app_name", PackageUtils.getAppLabel(getContext()));
            map.put("media_type", PackageUtils.getCachedPackageName(getContext()));
            map.put("media_version", PackageUtils.getOwnVersionName(getContext()));
            map.put("media_channel", ShellContext.getInstance().getChannelId());
            map.put("session_id", AppProcess.getSessionId());
            map.put("session_start_time", AppProcess.getSessionStartTime());
            map.put("last_session_id", AppProcess.getLastSessionId());
            return map;
        } catch (Exception e) {

            // The error report carries this same map, so every key added before the failure goes
            // with it.
            StatReporter.getInstance().reportTimedEvent("YSDK_Report_Error", false, -1L, -1L, map, null, true);
            return map;
        }
    }

    /**
     * Every location field is the fixed placeholder "-1"; the catch only covers map.put itself
     * failing, such as on an unmodifiable map.
     */
    protected static Map addLocationParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            map.put("longitude", "-1");
            map.put("latitude", "-1");
            map.put("province", "-1");
            map.put("city", "-1");
            map.put("district", "-1");
            return map;
        } catch (Throwable t) {
            EventLogger.logError(map, t);
            return map;
        }
    }

    /**
     * Unlike addDeviceParams it has no try block, so a failing shell-context or package lookup
     * reaches the caller; addEventParams calls it inside its own try.
     */
    protected static Map addAppInfoParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        map.put("package_name", getContext().getPackageName());
        map.put("channel_id", ShellContext.getInstance().getChannelId());
        map.put("app_name", PackageUtils.getAppLabel(getContext()));
        map.put("app_version", PackageUtils.getOwnVersionName(getContext()));
        map.put("appVersionName", ShellContext.getInstance().getVersionName());
        map.put("appVersionCode", String.valueOf(ShellContext.getInstance().getVersionCode()));
        return map;
    }

    /**
     * Once the field is non-null, this cached context is returned even if the shell context later
     * returns a different one.
     */
    protected static Context getContext() {
        if (context == null) {
            context = ShellContext.getInstance().getContext();
        }
        return context;
    }

    /**
     * Looks in the memory cache, then the "uuid" entry of the private preferences file; if both
     * are empty it makes a new id and saves it with apply, which writes asynchronously. On an
     * exception it logs and returns whatever is cached, which may be empty.
     */
    private static String getUuid(Context context) {
        try {
            if (TextUtils.isEmpty(cachedUuid)) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("YSDK_STAT_CONFIG", 0);
                if (sharedPreferences.contains("uuid")) {
                    cachedUuid = sharedPreferences.getString("uuid", "");
                }
                if (TextUtils.isEmpty(cachedUuid)) {
                    // Dashes are removed, so the 36-character UUID text becomes 32 hex characters.
                    cachedUuid = UUID.randomUUID().toString().replace("-", "");
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("uuid", cachedUuid);
                    edit.apply();
                }
            }
        } catch (Exception e) {
            EventLogger.logError((Map) null, e);
        }
        return cachedUuid;
    }

    /**
     * Passing "" and 0 to addLoginParams makes fillLoginInfo take both open id and platform from
     * the current login record.
     */
    public static HashMap buildReportParams(HashMap hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        addDeviceParams(hashMap);
        addLoginParams(hashMap, "", 0);
        addAppInfoParams(hashMap);
        return hashMap;
    }

    /**
     * Platform 2 puts the getWxAppId value into appid; any other platform puts getQqAppId.
     */
    protected static Map addErrorParams(int failCode, String detailMsg, int platform, String openId, Map map) {
        if (map == null) {
            map = new HashMap();
        }
        // Numbers become text by string concatenation, e.g. platform 2 gives "2".
        map.put("paltform", "" + platform);
        map.put("param_FailCode", "" + failCode);
        map.put("detail_msg", detailMsg);
        map.put("sdk_tag", ShellContext.getInstance().getSdkTag());
        // Both tag keys get the same getSdkTag value.
        map.put("sdk_o_tag", ShellContext.getInstance().getSdkTag());
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("appid", 2 == platform ? ShellContext.getInstance().getWxAppId() : ShellContext.getInstance().getQqAppId());
        // Concatenation turns a null openId into the text "null" instead of a null value.
        map.put("open_id", "" + openId);
        return map;
    }

    /**
     * ip and wifi_bssid are the fixed "-1" and sn is empty; brand and model are also copied under
     * pay_ keys. If a lookup throws, the keys after it are missing, the error is logged and the
     * partial map is returned.
     */
    protected static Map addDeviceParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            map.put("sdk_version", ShellContext.getInstance().getSdkVersion());
            map.put("sdk_o_version", ShellContext.getInstance().getSdkVersion());
            // Reads the context straight from ShellContext, not through the cached getContext
            // value.
            map.put("android_id", DeviceUtils.getDeviceIdCompat(ShellContext.getInstance().getContext()));
            map.put("android_id_sdcard", DeviceUtils.readAidFile(ShellContext.getInstance().getContext()));
            map.put("ip", "-1");
            map.put("locale", Locale.getDefault().toString());
            map.put("network_type", NetworkUtils.getNetworkTypeDesc(getContext()));
            map.put("wifi_bssid", "-1");
            map.put("brand", DeviceUtils.getBrand());
            map.put("model", DeviceUtils.getDeviceModel());
            map.put("pay_brand", DeviceUtils.getBrand());
            map.put("pay_model", DeviceUtils.getDeviceModel());
            map.put("resolution", DeviceUtils.getScreenSize(getContext()));
            map.put("dpi", String.valueOf(DeviceUtils.getDensity(getContext())));
            map.put("os_type", "android");
            map.put("os_version", DeviceUtils.getOsVersion());
            map.put("ysdk_version", ShellContext.getInstance().getSdkVersion());
            map.put("media_type", PackageUtils.getCachedPackageName(getContext()));
            map.put("media_version", PackageUtils.getOwnVersionName(getContext()));
            map.put("media_channel", ShellContext.getInstance().getChannelId());
            map.put("session_id", AppProcess.getSessionId());
            map.put("session_start_time", AppProcess.getSessionStartTime());
            map.put("last_session_id", AppProcess.getLastSessionId());
            map.put("sn", "");
            return map;
        } catch (Throwable t) {
            EventLogger.logError(map, t);
            return map;
        }
    }

    /**
     * Wraps fillLoginInfo so a failing login lookup is logged rather than thrown; keys written
     * before the failure remain in the map.
     */
    protected static Map addLoginParams(Map map, String openId, int platform) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            fillLoginInfo(map, openId, platform);
            return map;
        } catch (Throwable t) {
            EventLogger.logError(map, t);
            return map;
        }
    }

    /**
     * Event details go into a separate map that encodeParams flattens into the single event_value
     * string; a caller-supplied eventValues map is changed in place, and only event_code and
     * event_time go directly on the outer map.
     */
    protected static Map addEventParams(Map map, String eventCode, long eventTime, int failCode, String detailMsg, int platform, Map eventValues) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            map.put("event_code", eventCode);
            map.put("event_time", String.valueOf(eventTime));
            if (eventValues == null) {
                eventValues = new HashMap();
            }
            // architecture, is_64ibt and cpu_model are sent empty; only the core count is
            // measured.
            eventValues.put("architecture", "");
            eventValues.put("is_64ibt", "");
            eventValues.put("cpu_model", "");
            eventValues.put("cpu_core_number", String.valueOf(DeviceUtils.getCpuCount()));
            // e.g. failCode -1 is stored as "-1" inside the encoded event_value, not as its own
            // top-level key.
            eventValues.put("param_FailCode", "" + failCode);
            eventValues.put("detail_msg", detailMsg);
            eventValues.put("appid", 2 == platform ? ShellContext.getInstance().getWxAppId() : ShellContext.getInstance().getQqAppId());
            eventValues.put("open_platform_id", ShellContext.getInstance().getQqAppId());
            // App info is merged into the nested values before encoding, not into the outer map.
            addAppInfoParams(eventValues);
            // If encoding throws, the catch returns the map without event_value and
            // event_value_format.
            map.put("event_value", encodeParams(eventValues));
            map.put("event_value_format", "1");
            return map;
        } catch (Throwable t) {
            EventLogger.logError(map, t);
            return map;
        }
    }

    protected static Map addBizParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        map.put("biz_id", "ysdk");
        map.put("open_platform_id", ShellContext.getInstance().getQqAppId());
        return map;
    }

    /**
     * Each call takes the current sequence and advances it, so successive reports carry 1, 2, 3
     * until resetSequence; log_id is a new dash-free random UUID on every call.
     */
    protected static Map addSequenceParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        String logId = UUID.randomUUID().toString().replace("-", "");
        int i = sequence;
        sequence = i + 1;
        map.put("sequence", String.valueOf(i));
        map.put("report_type", "0");
        map.put("log_id", logId);
        map.put("log_version", ShellContext.getInstance().getSdkVersion());
        return map;
    }

    /**
     * Makes the next addSequenceParams call number its report 1 again.
     */
    public static void resetSequence() {
        sequence = 1;
    }

    // Without an explicit open id the current login record supplies both id and platform
    private static void fillLoginInfo(Map map, String openId, int platform) {
        UserLoginRet loginRet;
        // The login record's fields are read without a null check; a null record throws
        // NullPointerException, which addLoginParams catches.
        if (TextUtils.isEmpty(openId)) {
            loginRet = UserApi.getInstance().getLoginRecord();
            openId = loginRet.open_id;
            platform = loginRet.platform;
        }
        // Platform 1 maps to "qq", 2 to "wx", 7 to "guest", and any other number to its decimal
        // text, e.g. 5 gives "5".
        if (platform == 1) {
            map.put("login_id", openId);
            map.put("login_type", "qq");
        } else if (platform != 2) {
            map.put("login_type", platform != 7 ? String.valueOf(platform) : "guest");
            map.put("login_id", openId);
        } else {
            map.put("login_id", openId);
            map.put("login_type", "wx");
        }
        // user_id repeats the resolved open id, including one taken from the login record.
        map.put("user_id", openId);
        map.put("qimei", StatReporter.getQimei());
        map.put("qimei36", DeviceUtils.getQimei36());
        map.put("imei", StatReporter.getInstance().getUserId());
        // imei1, imei2 and guid are stored as null values, while imsi1 and mac are empty strings.
        map.put("imei1", null);
        map.put("imei2", null);
        map.put("imsi1", "");
        map.put("mac", "");
        // Persistent install id, created and saved on first use by getUuid.
        map.put("uuid", getUuid(getContext()));
        map.put("oaid", DeviceUtils.getDeviceId());
        map.put("guid", null);
        map.put("country", Locale.getDefault().getCountry());
        map.put("timezone", TimeZone.getDefault().getID());
        map.put("yyb_installed", StatReporter.getLoadState());
    }

    /**
     * Records the loaded plugin version and the host version constant as text; a failure is logged
     * and the map returned as it is.
     */
    protected static Map addPluginParams(Map map) {
        if (map == null) {
            map = new HashMap();
        }
        try {
            map.put("plugin_version", String.valueOf(PluginManager.getInstance().getLoadedPluginVersion()));
            map.put("plugin_host_version", String.valueOf(PluginManager.PLUGIN_HOST_VERSION));
            return map;
        } catch (Throwable t) {
            EventLogger.logError(map, t);
            return map;
        }
    }
}
