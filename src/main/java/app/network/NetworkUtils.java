/*
 * Classifies the current network into a NetworkType, using the active ConnectivityManager network
 * for Wi-Fi or no network, and TelephonyManager data for mobile. getNetworkState is the single
 * entry point: it returns WIFI or NO_NETWORK directly and hands mobile cases to
 * getMobileNetworkState. That method maps the operator code through getCarrierType to a carrier
 * type, then to a per-carrier rule chosen by the radio type and whether a proxy is set. Nothing is
 * cached, so each query method repeats the full system lookup. getNetworkTypeDesc gives a separate
 * text label from the active type and radio type.
 */
package app.network;

import app.device.info.PermissionChecker;
import app.storage.Logger2;
import app.util.StringUtils;
import app.util.ValueUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.shell.framework.ShellContext;

public class NetworkUtils {
    static {
        new NetworkState();
    }

    public static void init(Context ctx) {
        getNetworkState(ctx);
    }

    /**
     * Needs phone-state permission. The operator code goes through getCarrierType and carrier
     * types 0 to 3 map to fixed display names; type -1 and a missing permission give "".
     */
    public static String getOperatorName(Context ctx) {
        if (!PermissionChecker.hasPhoneStatePermission(ctx)) return "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        switch (getCarrierType(tm.getNetworkOperator())) {
            case 0: return "中国移动";
            case 1: return "中国联通";
            case 2: return "中国电信";
            case 3: return "中国网通";
            default: return "";
        }
    }

    public static TelephonyManager getTelephonyManager(Context ctx) {
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getNetworkTypeName(Context ctx) {
        return getNetworkState(ctx).type.getName();
    }

    /**
     * True when the system reports a non-empty default proxy host; mobile lookups use this to
     * choose the WAP variant of each type.
     */
    public static boolean hasProxy() {
        return !StringUtils.isEmpty(Proxy.getDefaultHost());
    }

    public static boolean is4G(Context ctx) {
        NetworkType t = getNetworkEnum(ctx);
        return t == NetworkType.WAP4G || t == NetworkType.NET4G;
    }

    public static boolean isWifi(Context ctx) {
        return getNetworkEnum(ctx) == NetworkType.WIFI;
    }

    /**
     * Checks run in priority order: Wi-Fi 3, 4G 5, carrier-type-2 family 2, carrier-type-0/1
     * family 1, otherwise 4. Each check performs its own network lookup, so one call can query the
     * system up to four times.
     */
    public static int getNetworkKind(Context ctx) {
        if (isWifi(ctx)) return 3;
        if (is4G(ctx)) return 5;
        if (isChinaTelecom(ctx)) return 2;
        if (isChinaMobileOrUnicom(ctx)) return 1;
        return 4;
    }

    public static ConnectivityManager getConnectivityManager(Context ctx) {
        return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Falls back to "MOBILE" when there is no manager or no active network, so it never returns
     * null.
     */
    public static String getActiveNetworkTypeName(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return "MOBILE";
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null ? info.getTypeName() : "MOBILE";
    }

    /**
     * The permission is checked against the ShellContext context rather than ctx. Both a denied
     * permission and no active network return -1.
     */
    public static int getActiveNetworkType(Context ctx) {
        if (ShellContext.getInstance().getContext().checkCallingOrSelfPermission(
                android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED)
            return -1;
        NetworkInfo info = getConnectivityManager(ctx).getActiveNetworkInfo();
        return info != null ? info.getType() : -1;
    }

    /**
     * WAP3G and NET3G are also produced by the carrier-type-1 rule, so a 3G link on that carrier
     * also satisfies this test.
     */
    public static boolean isChinaTelecom(Context ctx) {
        NetworkType t = getNetworkEnum(ctx);
        return t == NetworkType.CTWAP || t == NetworkType.CTNET
                || t == NetworkType.WAP3G || t == NetworkType.NET3G;
    }

    public static boolean isChinaMobileOrUnicom(Context ctx) {
        NetworkType t = getNetworkEnum(ctx);
        return t == NetworkType.CMNET || t == NetworkType.CMWAP
                || t == NetworkType.UNINET || t == NetworkType.UNIWAP;
    }

    public static NetworkType getNetworkEnum(Context ctx) {
        return getNetworkState(ctx).type;
    }

    /**
     * Returns NO_NETWORK when there is no active network or it is not available. If reading the
     * manager throws, the error is logged and the lookup continues with no info, which leads to
     * the mobile path. An active type of 1 (the type getNetworkTypeDesc labels "wifi") gives WIFI
     * plus the BSSID; every other type is classified by getMobileNetworkState.
     */
    public static NetworkState getNetworkState(Context ctx) {
        NetworkState state = new NetworkState();
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) info = cm.getActiveNetworkInfo();

            if (info == null || !info.isAvailable()) {
                state.type = NetworkType.NO_NETWORK;
                return state;
            }
        } catch (Throwable e) {
            Logger2.log(e.getLocalizedMessage());
        }

        if (info != null && info.getType() == 1) {
            state.type = NetworkType.WIFI;
            try {
                WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wm != null ? wm.getConnectionInfo() : null;
                if (wi != null) {
                    state.bssid = wi.getBSSID();
                    wi.getSSID();
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
            return state;
        }

        return getMobileNetworkState(ctx);
    }

    /**
     * Radio codes 1 and 2 (GPRS and EDGE in getNetworkTypeDesc) give CMWAP/CMNET, and 13 (LTE)
     * gives 4G. Every other code is unknown; in each case, proxy selects the WAP variant.
     */
    private static void applyChinaMobile(int code, NetworkState state, boolean proxy) {
        if (code != 1 && code != 2) {
            if (code != 13) {
                state.type = proxy ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
            } else {
                state.type = proxy ? NetworkType.WAP4G : NetworkType.NET4G;
            }
        } else {
            state.type = proxy ? NetworkType.CMWAP : NetworkType.CMNET;
        }
    }

    /**
     * Radio codes 1 and 2 give UNIWAP/UNINET; 3, 8, 10 and 15 (UMTS, HSDPA, HSPA, HSPA+) give 3G;
     * 13 gives 4G; anything else is unknown.
     */
    private static void applyChinaUnicom(int code, NetworkState state, boolean proxy) {
        if (code != 1 && code != 2) {
            if (code == 3 || code == 8 || code == 10) {
                state.type = proxy ? NetworkType.WAP3G : NetworkType.NET3G;
            } else if (code != 13) {
                if (code != 15) {
                    state.type = proxy ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
                } else {
                    state.type = proxy ? NetworkType.WAP3G : NetworkType.NET3G;
                }
            } else {
                state.type = proxy ? NetworkType.WAP4G : NetworkType.NET4G;
            }
        } else {
            state.type = proxy ? NetworkType.UNIWAP : NetworkType.UNINET;
        }
    }

    /**
     * Only LTE (13) is treated separately; every other radio code, including unknown ones, gives
     * CTWAP/CTNET.
     */
    private static void applyChinaTelecom(int code, NetworkState state, boolean proxy) {
        if (code != 13) {
            state.type = proxy ? NetworkType.CTWAP : NetworkType.CTNET;
        } else {
            state.type = proxy ? NetworkType.WAP4G : NetworkType.NET4G;
        }
    }

    // 0: China Mobile, 1: China Unicom, 2: China Telecom, 3: China Netcom, -1: other
    public static int getCarrierType(String operatorCode) {
        // A null or non-numeric code parses to 0, which matches no case and gives -1. For example,
        // "46001" becomes 46001, which gives 1.
        int mcc_mnc = ValueUtils.parseIntSafe(operatorCode, 0);

        switch (mcc_mnc) {
            case 46000:
            case 46002:
            case 46007:
                return 0;
            case 46001:
            case 46006:
                return 1;
            case 46003:
            case 46005:
            case 46011:
                return 2;
            case 46020:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Without phone-state permission, it returns a fresh state whose type is still UN_DETECT and
     * whose codes are unset. Otherwise, it records the proxy flag, the operator code and the raw
     * radio type before the carrier rule sets the type. A carrier type of -1 gives UNKNOWN or
     * UNKNOW_WAP.
     */
    public static NetworkState getMobileNetworkState(Context ctx) {
        if (!PermissionChecker.hasPhoneStatePermission(ctx)) return new NetworkState();

        NetworkState state = new NetworkState();
        boolean proxy = hasProxy();
        state.proxyEnabled = proxy;
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        String operator = tm.getNetworkOperator();
        state.operatorCode = operator;

        int netType = tm.getNetworkType();
        state.networkTypeCode = netType;

        switch (getCarrierType(operator)) {
            case 0: applyChinaMobile(netType, state, proxy); break;
            case 1: applyChinaUnicom(netType, state, proxy); break;
            case 2: applyChinaTelecom(netType, state, proxy); break;
            default: state.type = proxy ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
        }

        return state;
    }

    /**
     * Active type 1 returns "wifi". Types 0 and 2 to 5 fall through to the radio-type table, and
     * any other value, including -1 for no permission or no network, gives "unknown". Radio codes
     * outside 1 to 15 also give "unknown".
     */
    public static String getNetworkTypeDesc(Context ctx) {
        if (ctx == null) return "context is null";
        String result = "unknown";
        int type = getActiveNetworkType(ctx);
        if (type != 0) {
            if (type == 1) return "wifi";
            if (type != 2 && type != 3 && type != 4 && type != 5) return result;
        }
        switch (getTelephonyManager(ctx).getNetworkType()) {
            case 1: return "GPRS";
            case 2: return "EDGE";
            case 3: return "UMTS";
            case 4: return "CDMA";
            case 5: return "EVDO0";
            case 6: return "EVDOA";
            case 7: return "1xRTT";
            case 8: return "HSDPA";
            case 9: return "HSUPA";
            case 10: return "HSPA";
            case 11: return "iDen";
            case 12: return "EVDO_B";
            case 13: return "LTE";
            case 14: return "eHRPD";
            case 15: return "HSPA+";
            default: return result;
        }
    }
}
