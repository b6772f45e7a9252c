package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

/** Stand-in for the Mintegral SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class MBridgeSDKFactory {
    public static MBridgeSDK getMBridgeSDK() {
        return new MBridgeSDK();
    }
}
