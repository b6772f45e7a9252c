package com.soulgame.sgsdk.tgsdklib.ad;

/** Stand-in for the Soulgame TGSDK SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface ITGPreloadListener {
    default void onLoadFailed(String adSource, String unitId, String pErrorMsg) {
    }

    default void onLoadSuccess(String adSource, String unitId, double pPrice) {
    }
}
