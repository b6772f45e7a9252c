/*
 * Gathers device identity, display, CPU and local IP readings for reporting, and caches most of
 * them in static fields so each is read from the system at most once per process. Model and
 * Android ID are also kept in PrefsStore, so they survive restarts; once initDeviceInfo has run,
 * those getters return only the cached values. buildDeviceInfo and getSystemInfoString put the
 * readings into two text formats, one with ';' separators and one with '&' separators. Both pull
 * the network type from NetworkUtils.
 */
package app.network;

import app.device.info.PermissionChecker;
import app.storage.Logger2;
import app.storage.StorageDirs;
import app.util.PrefsStore;
import app.util.StringUtils;
import app.report.EventLogger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydkbeacon.event.open.BeaconReport;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceUtils {
    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    /**
     * Brand values keyed by name, filled by getBrand once it has read Build.BRAND.
     */
    private static final Map stringCache = new ConcurrentHashMap();
    /**
     * Lookup counts per key, used by hasExceededRetry to limit how often getBrand may consult the
     * system.
     */
    private static final Map counterCache = new ConcurrentHashMap();
    private static String androidIdCache = "";
    private static String modelCache = "";
    /**
     * Zero means "not read yet", so a density of zero would be read again on every call.
     */
    private static float densityCache = 0f;
    private static int cpuCount = 0;
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    /**
     * Set by initDeviceInfo; after that, getDeviceModel and getAndroidId return their caches as
     * they are, even if empty.
     */
    private static boolean initialized = false;
    private static String cachedDeviceInfo = null;
    /**
     * Public and set from outside; getDeviceInfoWithOaid appends it as the oaid value when it is
     * non-empty.
     */
    public static String deviceId = "";

    /**
     * A cached count of zero means the read has not been done or has failed, so a failed read is
     * tried again on the next call.
     */
    public static long getCpuCount() {
        int i = cpuCount;
        if (i > 0) return (long) i;
        try {
            cpuCount = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuCount;
    }

    public static String getLocalIp(Context ctx) {
        if (!PermissionChecker.hasNetworkStatePermission(ctx)) return "";
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String ip = "";
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) ip = getLocalIpv4();
            else if (info.getType() == ConnectivityManager.TYPE_WIFI) ip = getWifiIp(ctx);
            else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) ip = getLocalIpv4Fallback();
        }
        return ip;
    }

    public static String getDeviceId() { return deviceId; }

    /**
     * Any exception from building the string, including from the BeaconReport lookups, is logged
     * and turned into "".
     */
    public static String getDeviceInfoWithOaid(Context ctx) {
        try {
            if (!TextUtils.isEmpty(getDeviceId()))
                return buildDeviceInfo(ctx) + "oaid=" + getDeviceId() + ";";
            return buildDeviceInfo(ctx);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("YSDK buildImei2WithOAID 设备信息错误");
            return "";
        }
    }

    /**
     * Built once and kept for the process, for example
     * "imei=&model=M&os=13&apilevel=33&network=…&sdcard=1&display=1080*2340&manu=X&wifi=WIFI". If
     * an exception occurs, null is returned and nothing is cached, so the next call tries again.
     */
    public static String getSystemInfoString(Context ctx) {
        try {
            if (cachedDeviceInfo == null) {
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                StringBuilder sb = new StringBuilder();
                // The imei value is always written as empty.
                StringBuilder append = sb.append("imei=").append("");
                StringBuilder append2 = append.append('&').append("model=").append(getDeviceModel());
                StringBuilder append3 = append2.append('&').append("os=").append(Build.VERSION.RELEASE);
                StringBuilder append4 = append3.append('&').append("apilevel=").append(Build.VERSION.SDK_INT);
                String networkName = NetworkUtils.getNetworkTypeName(ctx);
                StringBuilder append5 = append4.append('&').append("network=").append(networkName != null ? networkName : "");
                char c = '&';
                // sdcard is 1 only when the external storage state is exactly "mounted".
                StringBuilder append6 = append5.append(c).append("sdcard=").append(Environment.getExternalStorageState().equals("mounted") ? 1 : 0);
                // The display size comes from the default display's metrics at build time, so it
                // reflects the orientation at that moment. The wifi key holds the active network's
                // type name, or "MOBILE" when there is none.
                cachedDeviceInfo = append6.append(c).append("display=").append(dm.widthPixels).append('*').append(dm.heightPixels).append(c).append("manu=").append(Build.MANUFACTURER).append("&").append("wifi=").append(NetworkUtils.getActiveNetworkTypeName(ctx)).toString();
            }

        } catch (Exception e) {
            return null;
        }
        return cachedDeviceInfo;
    }

    public static String buildDeviceInfo(Context ctx) {
        StringBuilder sb = new StringBuilder();
        String android_id = getDeviceIdCompat(ctx);
        if(!TextUtils.isEmpty(android_id)) {
            sb.append("android_id");
            sb.append("=");
            sb.append(android_id);
            sb.append(";");
        }

        String ip = getLocalIp(ctx);
        if (!TextUtils.isEmpty(ip)) {
            sb.append("ip");
            sb.append("=");
            sb.append(ip);
            sb.append(";");
        }

        String qimei16 = DeviceUtils.getQimei16();
        if (!TextUtils.isEmpty(qimei16)) {
            sb.append("qimei");
            sb.append("=");
            sb.append(qimei16);
            sb.append(";");
        }

        // getQimei36 does not catch failures of BeaconReport.getInstance(), so those reach the
        // caller.
        String qimei36 = DeviceUtils.getQimei36();
        if (!TextUtils.isEmpty(qimei36)) {
            sb.append("qimei36");
            sb.append("=");
            sb.append(qimei36);
            sb.append(";");
        }

        return sb.toString();
    }

    public static String getDeviceIdCompat(Context ctx) {
        return getAndroidId(ctx);
    }

    public static String getOsVersion() { return Build.VERSION.RELEASE; }

    @Deprecated
    public static String getLegacyImei(Context ctx) {
        return "";
    }

    /**
     * Returns 0 when the context, its resources or its configuration is null; otherwise it returns
     * the raw Configuration orientation value.
     */
    public static int getOrientation(Context ctx) {
        return (ctx == null || ctx.getResources() == null || ctx.getResources().getConfiguration() == null)
                ? 0 : ctx.getResources().getConfiguration().orientation;
    }

    /**
     * Lookup order is the memory cache, then PrefsStore, then Build.MODEL. A value found in
     * Build.MODEL is written back to PrefsStore, so later processes read it from PrefsStore.
     */
    public static String getDeviceModel() {
        if (initialized) return modelCache;
        if (!TextUtils.isEmpty(modelCache)) return modelCache;
        Object stored = PrefsStore.get("key_device_model", "");
        if (stored instanceof String) {
            modelCache = (String) stored;
        }
        if (TextUtils.isEmpty(modelCache)) {
            modelCache = Build.MODEL;
            PrefsStore.put("key_device_model", modelCache);
        }
        return modelCache;
    }

    /**
     * Call this once the context is ready. It fills both caches before setting the flag, because
     * after the flag is set neither getter looks anything up again.
     */
    public static void initDeviceInfo(Context ctx) {
        getDeviceModel();
        getAndroidId(ctx);
        initialized = true;
    }

    /**
     * Uses the same cache, PrefsStore, system order as getDeviceModel. If the system returns null,
     * "" is stored in PrefsStore and null is returned. Until initDeviceInfo runs, an empty result
     * makes every call query Settings.Secure again.
     */
    public static String getAndroidId(Context ctx) {
        if (initialized) return androidIdCache;
        if (!TextUtils.isEmpty(androidIdCache)) return androidIdCache;
        Object stored = PrefsStore.get("key_device_android_id", "");
        if (stored instanceof String) {
            androidIdCache = (String) stored;
        }
        if (TextUtils.isEmpty(androidIdCache)) {
            try {
                androidIdCache = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
            } catch (Throwable e) {
                EventLogger.logError(null, e);
            }
            // PrefsStore receives "" instead of null, so the stored value always reads back as a
            // String.
            PrefsStore.put("key_device_android_id", androidIdCache == null ? "" : androidIdCache);
        }
        return androidIdCache;
    }

    public static void setDebugMode(boolean debug) {}

    public static int getVersionCode() { return 1; }

    /**
     * A missing Qimei object, an exception or an empty value all give "", never null.
     */
    public static String getQimei16() {
        String qimei16 = "";
        try {
            Qimei qimei = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
            if (qimei != null) qimei16 = qimei.getQimei16();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(StringUtils.isEmpty(qimei16)) {
            return "";
        }
        return qimei16;
    }

    /**
     * Unlike getQimei16, only the getQimei36 call is guarded; a null Qimei object gives "".
     */
    public static String getQimei36() {
        String qimei36 = "";
        Qimei qimei = BeaconReport.getInstance().getQimei("YOUR_BEACON_APP_KEY");
        if(qimei == null) {
            return "";
        }

        try {
            qimei36 = qimei.getQimei36();
        } catch (Exception e) {
            EventLogger.logError(null, e);
        }

        if(TextUtils.isEmpty(qimei36)) {
            return "";
        }

        return qimei36;
    }

    public static String readAidFile(Context ctx) {
        // Reads the first line of the ".aid" file in the directory that StorageDirs.getYsdkDir
        // returns.
        return StorageDirs.readFirstLine(StorageDirs.getYsdkDir(ctx) + "/.aid");
    }

    private static String formatIpAddress(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
             + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    private static String getWifiIp(Context ctx) {
        return formatIpAddress(((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
    }

    private static String getLocalIpv4Fallback() {
        try {
            Enumeration nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
                Enumeration addrs = ((NetworkInterface) nifs.nextElement()).getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = (InetAddress) addrs.nextElement();
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address))
                        return addr.getHostAddress();
                }
            }
        } catch (SocketException e) { }
        return "0.0.0.0";
    }

    private static String getLocalIpv4() {
        try {
            Enumeration nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
                Enumeration addrs = ((NetworkInterface) nifs.nextElement()).getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = (InetAddress) addrs.nextElement();
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address))
                        return addr.getHostAddress();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "" for an empty key, an absent key or an empty stored value, so callers only need to
     * test for empty.
     */
    private static String getCachedString(String key) {
        if (TextUtils.isEmpty(key) || !stringCache.containsKey(key)) return "";
        String val = (String) stringCache.get(key);
        return TextUtils.isEmpty(val) ? "" : val;
    }

    // false on the first lookup of a key, true on every later one
    private static boolean hasExceededRetry(String key) {
        if (TextUtils.isEmpty(key)) return false;
        if (!counterCache.containsKey(key)) { putCachedInt(key, 1); return false; }
        Integer val = (Integer) counterCache.get(key);
        if (val == null) { putCachedInt(key, 1); return false; }
        if (val.intValue() >= 1) return true;
        putCachedInt(key, val.intValue() + 1);
        return false;
    }

    private static void putCachedInt(String key, int val) {
        counterCache.put(key, val);
    }

    /**
     * Cached once both sides are non-zero. In landscape (orientation 2), the metrics' width and
     * height are swapped so the cached pair stays in portrait order, for example a 2340x1080
     * landscape screen becomes "1080*2340". Later rotations do not change the cached value, and
     * any failure returns "".
     */
    public static String getScreenSize(Context ctx) {
        try {
            if (screenWidth == 0 || screenHeight == 0) {
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                if (dm == null) return "";
                if (ctx == null || ctx.getResources() == null || ctx.getResources().getConfiguration() == null) return "";
                if (ctx.getResources().getConfiguration().orientation == 2) {
                    screenHeight = dm.widthPixels;
                    screenWidth = dm.heightPixels;
                } else {
                    screenWidth = dm.widthPixels;
                    screenHeight = dm.heightPixels;
                }
            }
            return screenWidth + "*" + screenHeight;
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * The first call with an empty cache reads Build.BRAND and stores it. hasExceededRetry lets
     * only that first lookup through, so if the cache is still empty on a later call, "" is
     * returned instead of reading again. Inside the lock, the cache is checked again so a thread
     * that waited returns the value another thread already stored.
     */
    public static String getBrand() {
        String brand = getCachedString("BRAND");
        if (!TextUtils.isEmpty(brand)) return brand;
        if (hasExceededRetry("BRAND")) return "";
        synchronized (DeviceUtils.class) {
            brand = getCachedString("BRAND");
            if (!TextUtils.isEmpty(brand)) return brand;
            brand = Build.BRAND;
        }
        stringCache.put("BRAND", brand);
        return brand;
    }

    /**
     * Unlike getScreenSize, this is not cached and follows the current orientation, so width and
     * height swap when the device rotates.
     */
    public static String getScreenResolution(Context ctx) {
        try {
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            if (dm == null) return "";
            return dm.widthPixels + "*" + dm.heightPixels;
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * A null context, or metrics that are unavailable, give 0 without caching, so the next call
     * tries again.
     */
    public static float getDensity(Context ctx) {
        if (densityCache != 0.0f) return densityCache;
        DisplayMetrics dm = ctx != null ? ctx.getResources().getDisplayMetrics() : null;
        if (dm != null) {
            densityCache = dm.density;
            return densityCache;
        }
        return 0f;
    }
}
