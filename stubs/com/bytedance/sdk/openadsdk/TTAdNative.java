package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Pangle (CSJ) ad SDK, which cannot be reached here: ad loads answer their listener at once: an ad per requested count, or an error when the slot has no code id or the SDK was not initialised. */
public class TTAdNative {
    private static final int ERROR_CODE = 40006;
    private final Context context;

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        default void onFullScreenVideoCached() {
        }

        default void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
        }
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        default void onRewardVideoCached() {
        }

        default void onRewardVideoCached(TTRewardVideoAd ad) {
        }
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Pangle loads over the network and reports errors from its server, but this stub fails only
     * for an uninitialised SDK or an empty code id, always with code 40006.
     */
    private static String error(AdSlot slot) {
        if (!TTAdSdk.isInitSuccess()) {
            return "sdk not initialised";
        }
        return TextUtils.isEmpty(slot.getCodeId()) ? "code id is empty" : null;
    }

    /**
     * The timeout is ignored, and both callbacks run at once on the calling thread, whereas Pangle
     * answers later, after its load and render finish.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        if (error(slot) != null) {
            listener.onSplashLoadFail(new CSJAdError(ERROR_CODE, error(slot)));
            return;
        }
        CSJSplashAd ad = new CSJSplashAd(context);
        listener.onSplashLoadSuccess();
        listener.onSplashRenderSuccess(ad);
    }

    private List<TTNativeExpressAd> expressAds(AdSlot slot) {
        List<TTNativeExpressAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTNativeExpressAd(context));
        }
        return ads;
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (error(slot) != null) {
            listener.onError(ERROR_CODE, error(slot));
        } else {
            listener.onNativeExpressAdLoad(expressAds(slot));
        }
    }

    /**
     * Banner, interstitial and draw express loads all reuse the native express load here, so each
     * gets the same plain template ads, one per requested count.
     */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (error(slot) != null) {
            listener.onError(ERROR_CODE, error(slot));
            return;
        }
        List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTFeedAd(context));
        }
        listener.onFeedAdLoad(ads);
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        if (error(slot) != null) {
            listener.onError(ERROR_CODE, error(slot));
            return;
        }
        List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < slot.getAdCount(); i++) {
            ads.add(new TTDrawFeedAd(context));
        }
        listener.onDrawFeedAdLoad(ads);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (error(slot) != null) {
            listener.onError(ERROR_CODE, error(slot));
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached(ad);
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (error(slot) != null) {
            listener.onError(ERROR_CODE, error(slot));
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        listener.onRewardVideoAdLoad(ad);
        listener.onRewardVideoCached(ad);
    }
}
