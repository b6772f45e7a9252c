package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

/** Stand-in for the Mintegral SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class MBridgeSDKFactory {
    public static MBridgeSDK getMBridgeSDK() {
        return new MBridgeSDK();
    }
}
