package com.soulgame.sgsdk.tgsdklib;

/** Stand-in for the Soulgame TGSDK SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface TGSDKServiceResultCallBack {
    default void onServiceResut(String tgResultCode, String pMessage) {
    }
}
