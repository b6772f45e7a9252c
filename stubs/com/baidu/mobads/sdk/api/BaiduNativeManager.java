package com.baidu.mobads.sdk.api;

import java.util.List;
import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class BaiduNativeManager {
    public BaiduNativeManager(Context context, String adPlaceId) {
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
    }

    public interface FeedAdListener {
        default void onLpClosed() {
        }

        default void onNativeFail(int reasonCode, String message) {
        }

        default void onNativeLoad(List<NativeResponse> nativeResponseList) {
        }

        default void onNoAd(int reasonCode, String message) {
        }

        default void onVideoDownloadFailed() {
        }

        default void onVideoDownloadSuccess() {
        }
    }
}
