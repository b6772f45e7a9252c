package com.mbridge.msdk;

import java.util.HashMap;
import android.content.Context;
import java.util.Map;
import com.mbridge.msdk.out.SDKInitStatusListener;

/** Stand-in for the Mintegral SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class MBridgeSDK {
    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        return new HashMap<>();
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
    }
}
