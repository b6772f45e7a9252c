package com.soulgame.sgsdk.tgsdklib;

/** Stand-in for the Soulgame TGSDK SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface TGSDKServiceResultCallBack {
    default void onServiceResut(String tgResultCode, String pMessage) {
    }
}
