/*
 * Wrapper contract for one loaded full-screen video ad, shown on a caller-supplied Activity. Its
 * interaction listener extends the reward interaction listener, so implementers also receive
 * onRewardVerify; onShow on the load listener has an empty default and need not be overridden.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdRecord;

public interface UnionFullScreenVideoAd {
    AdRecord getAdInfo();

    void setAdInfo(AdRecord adInfo);

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    String getCacheTime();

    String getCpm();

    String getId();

    String getWfSort();

    boolean isApp();

    boolean isClose();

    boolean isValid();

    String source();

    interface UnionFullScreenAdInteractionListener extends UnionRewardVideoAd.UnionRewardAdInteractionListener {
    }

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionFullScreenVideoAd ad);

        default void onShow(long slotId, String cacheId) {
        }
    }
}
