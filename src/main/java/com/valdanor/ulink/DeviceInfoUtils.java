/*
 * Gathers device and environment facts: last known location, screen pixels, network generation,
 * SIM operator group, the OaidManager identifier, app version, IMEI, Android ID and form factor.
 * Most getters catch their own failures and return a neutral fallback: zeros, an empty string or a
 * numeric error code. hasPermissions and getTelephonyManager are shared helpers for the location,
 * IMEI and network paths.
 */
package com.valdanor.ulink;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import com.valdanor.oaid2.OaidManager;

import java.lang.reflect.Method;
import java.util.List;

public class DeviceInfoUtils {

    public static Pair<Double, Double> getLocation(Context context) {
        try {
            // hasPermissions requires every listed permission, so holding only coarse location
            // fails here and the method returns (0, 0).
            if (hasPermissions(context, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                List<String> providers = locationManager.getProviders(true);
                String bestProvider = null;
                if (providers.contains(LocationManager.GPS_PROVIDER) || providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    // Network is preferred when both are enabled. With [gps, network] enabled the
                    // lookup uses network, and with only [gps] it uses gps.
                    bestProvider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                }

                if (!TextUtils.isEmpty(bestProvider)) {
                    // Only the cached last fix is read and no update is requested, so a provider
                    // with no fix yet gives null.
                    Location location = locationManager.getLastKnownLocation(bestProvider);
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        return Pair.create(latitude, longitude);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One result covers missing permission, no usable provider, no cached fix and any
        // exception, so callers cannot tell these apart from a real position at 0,0.
        return Pair.create(0d, 0d);
    }

    public static Pair<Integer, Integer> getScreenSize(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                // Width and height follow the current orientation, so they swap when the device
                // rotates.
                return Pair.create(displayMetrics.widthPixels, displayMetrics.heightPixels);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return Pair.create(0, 0);
    }

    // -1 = not connected, 1 = mobile via proxy, 2 = wifi/unknown, 3 = error,
    // 4 = 2G, 5 = 3G, 6 = 4G, 7 = 5G
    public static int getNetworkType2(Context context) {
        try {
            NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                String netTypeName = activeNetwork.getTypeName();
                // Wi-Fi is checked first, so a device on Wi-Fi reports 2 whatever its cellular
                // state.
                if ("WIFI".equalsIgnoreCase(netTypeName)) {
                    return 2;
                }
                if ("MOBILE".equalsIgnoreCase(netTypeName)) {
                    // On a mobile connection, a non-empty default proxy host returns 1 before the
                    // radio generation is read.
                    String mProxyHost = android.net.Proxy.getDefaultHost();
                    if (!TextUtils.isEmpty(mProxyHost)) {
                        return 1;
                    }
                }
                // Mobile connections without a proxy and any other connected type reach this
                // switch. Raw radio codes are grouped into the values listed above, and unlisted
                // codes fall back to 2. A null telephony manager throws here, and the catch
                // returns 3.
                switch (getTelephonyManager(context).getNetworkType()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        return 4;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return 5;
                    case 13:
                        return 6;
                    case 20:
                        return 7;
                    default:
                        return 2;
                }
            }
            // No active network, or one that is not yet connected, gives -1.
            return -1;
        } catch (Throwable th) {
            LogUtils.logException(th);
            return 3;
        }
    }

    public static int getSimOperatorType(Context context) {
        int type = 0;
        try {
            // hasSimCard reads the same operator string, so an empty operator counts as no SIM and
            // returns 0 early.
            if (!hasSimCard(context)) {
                return 0;
            }

            final String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            // Operator strings are matched against three fixed groups. An unlisted operator keeps
            // the initial 0, as does an exception.
            if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
                type = 2;
            } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator)) {
                type = 1;
            } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
                type = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return type;
    }

    public static String getDeviceId() {
        String oaid = OaidManager.getInstance().getOaid();
        // A null or empty identifier becomes "", so callers never receive null from this method.
        if (TextUtils.isEmpty(oaid)) {
            return "";
        }
        else {
            return oaid;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up this app's own package. Any failure gives "", but a null versionName is
            // passed through as null.
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Throwable t) {

        }
        return "";
    }

    @SuppressLint({"HardwareIds"})
    public static String getImei(Context context, int slotId) {
        String imei = "";
        // From API 23 the permission is checked at runtime and its absence returns "". Below 23
        // the read is attempted directly. The result comes from readImei and may be null.
        if ((Build.VERSION.SDK_INT >= 23) &&
                (!hasPermissions(context, new String[]{"android.permission.READ_PHONE_STATE"})))
        {
            return imei;
        }
        TelephonyManager manager = getTelephonyManager(context);
        if (manager != null) {
            imei = readImei(manager, slotId);
        }
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readImei(TelephonyManager manager, int slotId)
    {
        // Tries the slot-specific getter first. For slot 0 only, it then falls back to slot-less
        // getters. Each exception is logged and leaves the value unchanged, so null means nothing
        // succeeded, and this includes any slot other than 0 below API 21.
        String mImei = null;
        try
        {
            boolean isOverOreo = Build.VERSION.SDK_INT >= 26;
            boolean isOverLolliPop = Build.VERSION.SDK_INT >= 21;
            // isOverOreo implies isOverLolliPop, so this branch is API 26 and up. The else branch
            // covers 21 to 25 and reaches getImei(int) by reflection.
            if ((isOverLolliPop) && (isOverOreo))
            {
                mImei = manager.getImei(slotId);
            }
            else if (isOverLolliPop)
            {
                Object imeiObj = manager.getClass().getMethod("getImei", new Class[] { Integer.TYPE }).invoke(manager, new Object[] { Integer.valueOf(slotId) });
                if (imeiObj != null) {
                    mImei = (String)imeiObj;
                }
            }
        }
        catch (Exception e)
        {
            LogUtils.logException(e);
        }
        // The fallback getters take no slot argument, so they are used only when slot 0 was
        // requested.
        if ((TextUtils.isEmpty(mImei)) && (slotId == 0)) {
            try
            {
                if (Build.VERSION.SDK_INT >= 26)
                {
                    mImei = manager.getImei();
                }
                else if (Build.VERSION.SDK_INT >= 21)
                {
                    Method getImeiMethod = manager.getClass().getMethod("getImei", new Class[0]);
                    getImeiMethod.setAccessible(true);
                    mImei = (String)getImeiMethod.invoke(manager, new Object[0]);
                }
                else if (Build.VERSION.SDK_INT >= 14)
                {
                    mImei = manager.getDeviceId();
                }
            }
            catch (Exception e)
            {
                LogUtils.logException(e);
            }
        }
        return mImei;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        boolean allGranted = true;
        // Null and empty entries are skipped, so an empty list returns true. Any result other than
        // 0 (PERMISSION_GRANTED) counts as denied, and one denial makes the whole result false.
        for (String permission : permissions) {
            if ((!TextUtils.isEmpty(permission)) &&
                    (context.checkPermission(permission, Process.myPid(), Process.myUid()) != 0))
            {
                allGranted = false;
            }
        }
        return allGranted;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        // Returns null for a null context or a failed lookup. getNetworkType2 dereferences the
        // result directly and relies on its own catch, while getImei checks for null.
        if (context == null) {
            return null;
        }
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (SecurityException e) {
            LogUtils.logException(e);
        } catch (Exception e2) {
            LogUtils.logException(e2);
        }
        return null;
    }

    private static boolean hasSimCard(Context context) {
        // A null or empty operator string counts as no SIM card.
        return !TextUtils.isEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Reads through the application context. A missing key can give null, while an
            // exception is logged and leaves "".
            androidId = Settings.System.getString(context.getApplicationContext().getContentResolver(), "android_id");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return androidId;
    }

    // 0 = error, 1 = phone, 2 = tablet (large screen), 4 = TV
    public static int getDeviceType(Context context) {
        int deviceType;
        try {
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            int uiMode = uiModeManager.getCurrentModeType();
            // The TV mode is checked first, so a television with a large layout still reports 4.
            if(uiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
                return 4;
            }
            int screenLayout = context.getResources().getConfiguration().screenLayout;

            // Only the size bits are compared. Large and xlarge both give 2, while small, normal
            // and undefined give 1.
            boolean largeScreen = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

            if (largeScreen) {
                deviceType = 2;

            } else {
                deviceType = 1;
            }
        }catch (Throwable throwable) {
            throwable.printStackTrace();
            deviceType = 0;
        }
        return deviceType;
    }

}
