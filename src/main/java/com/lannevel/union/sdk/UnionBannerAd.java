/*
 * Wrapper contract for one loaded banner ad: its AdRecord, the view to place, price, cache time
 * and waterfall order as strings, validity and source; the listener gets a list or an error code
 * and message.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdRecord;

import java.util.List;

public interface UnionBannerAd {
    AdRecord getAdInfo();

    void setAdInfo(AdRecord adInfo);

    /** 旗帜广告的 View，由调用方放进自己的容器 */
    View getBannerView();

    String getCacheTime();

    String getCpm();

    String getWfSort();

    boolean isValid();

    String source();

    interface UnionBannerAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionBannerAd> ads);
    }
}
