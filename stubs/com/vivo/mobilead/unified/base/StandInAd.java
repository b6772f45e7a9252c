package com.vivo.mobilead.unified.base;

import android.text.TextUtils;

import com.vivo.mobilead.unified.base.callback.MediaListener;

import java.util.function.Consumer;

/** Stand-in for the Vivo ad SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is initialised a load answers its listener at once (an error for an empty pos id), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public abstract class StandInAd {
    /** The price (in cents) every ad carries. */
    public static final int PRICE = 1300;
    public static boolean initialised;
    public String bidding;
    protected MediaListener mediaListener;

    /** The load error for these params, or null when the load fills. */
    protected static VivoAdError loadError(AdParams params) {
        if (!initialised) {
            return new VivoAdError(402111, "sdk not initialised");
        }
        return TextUtils.isEmpty(params.posId) ? new VivoAdError(402116, "no ad") : null;
    }

    /** Answers a video load: ready, then the video cached; or the load error. */
    protected void answerLoad(AdParams params, Runnable ready, Consumer<VivoAdError> failed) {
        VivoAdError error = loadError(params);
        if (error != null) {
            failed.accept(error);
            return;
        }
        ready.run();
        if (mediaListener != null) {
            mediaListener.onVideoCached();
        }
    }

    public void setMediaListener(MediaListener listener) {
        mediaListener = listener;
    }

    public String getPriceLevel() {
        return String.valueOf(PRICE);
    }

    public int getPrice() {
        return PRICE;
    }

    public void sendLossNotification(int reason, int price) {
        bidding = "loss " + price;
    }

    public void sendWinNotification(int price) {
        bidding = "win " + price;
    }
}
