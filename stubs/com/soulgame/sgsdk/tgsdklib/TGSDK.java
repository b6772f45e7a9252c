package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.text.TextUtils;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Soulgame TGSDK (YoMob) ad SDK, which cannot be reached here: only the members the union adapters call. Once initialised, any scene has an ad to show (its sub-sources too), a preload answers at once, and a show is kept in {@code shown}. */
public class TGSDK {
    private static boolean initialised;
    /** The scenes shown, with their sub-source after a "/". */
    public static final List<String> shown = new ArrayList<>();

    public static void setDebugModel(boolean debug) {
    }

    public static void setSDKConfig(String key, String value) {
    }

    public static void initialize(Activity activity, TGSDKServiceResultCallBack callBack) {
        initialised = true;
        callBack.onServiceResut("0", "");
    }

    public static void setUserGDPRConsentStatus(String status) {
    }

    public static void setIsAgeRestrictedUser(String status) {
    }

    public static void preloadAd(Activity activity, ITGPreloadListener listener) {
        if (initialised) {
            listener.onLoadSuccess("yomob", "", 0);
        } else {
            listener.onLoadFailed("yomob", "", "sdk not initialised");
        }
    }

    public static boolean couldShowAd(String scene) {
        return initialised && !TextUtils.isEmpty(scene);
    }

    public static boolean couldShowAd(String scene, String sdkName) {
        return couldShowAd(scene);
    }

    public static void showAd(Activity activity, String scene) {
        shown.add(scene);
    }

    public static void showAd(Activity activity, String scene, String sdkName) {
        shown.add(scene + "/" + sdkName);
    }

    public static void setADListener(ITGADListener listener) {
    }
}
