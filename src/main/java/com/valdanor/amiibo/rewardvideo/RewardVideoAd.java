package com.valdanor.amiibo.rewardvideo;

import com.valdanor.amiibo.AdInfo2;
import com.valdanor.feedadvert.FeedAdvert;

/**
 * The advert chosen for a reward video, with the listener told when it is loaded. It is its own
 * loader: releasing it drops the advert it held.
 */
public class RewardVideoAd extends FeedAdvert {
    private RewardVideoListener listener;

    public void setListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public RewardVideoListener getListener() {
        return listener;
    }

    /**
     * Ready when the ad uses the info price of 0, else its own price is reported.
     */
    public void notifyLoaded() {
        if (listener == null) return;
        if (getPrice() == 0) {
            listener.onReady();
        } else {
            listener.onPriceChanged(getPrice());
        }
    }

    public RewardVideoAd getLoader() {
        return this;
    }

    public void release() {
        setInfo(new AdInfo2());
        setLinks(null);
    }
}
