package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Mintegral SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty unit id), a show runs the ad's callbacks in order. */
public class MBridgeSDK {
    public static boolean initialised;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put(appId, appKey);
        return config;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        initialised = true;
        listener.onInitSuccess();
    }
}
