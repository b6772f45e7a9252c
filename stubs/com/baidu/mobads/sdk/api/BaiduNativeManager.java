package com.baidu.mobads.sdk.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty place id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class BaiduNativeManager {
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    /** One native ad for the place id, or no ad when the SDK is not initialised or the place id is empty. */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        if (!StandInAd.initialised || TextUtils.isEmpty(adPlaceId)) {
            listener.onNoAd(3040, "no ad");
        } else {
            List<NativeResponse> ads = new ArrayList<>();
            ads.add(() -> "");
            listener.onNativeLoad(ads);
        }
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
