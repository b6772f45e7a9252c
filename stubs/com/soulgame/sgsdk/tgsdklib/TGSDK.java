package com.soulgame.sgsdk.tgsdklib;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import android.app.Activity;

/** Stand-in for the Soulgame TGSDK SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class TGSDK {
    public static void setDebugModel(boolean debug) {
    }

    public static void setSDKConfig(String key, String value) {
    }

    public static void initialize(Activity activity, TGSDKServiceResultCallBack callBack) {
    }

    public static void setUserGDPRConsentStatus(String status) {
    }

    public static void setIsAgeRestrictedUser(String status) {
    }

    public static void preloadAd(Activity activity, ITGPreloadListener listener) {
    }

    public static boolean couldShowAd(String scene) {
        return false;
    }

    public static boolean couldShowAd(String scene, String sdkName) {
        return false;
    }

    public static void showAd(Activity activity, String scene) {
    }

    public static void showAd(Activity activity, String scene, String sdkName) {
    }

    public static void setADListener(ITGADListener listener) {
    }
}
