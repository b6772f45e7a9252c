/*
 * Orders ads of the SDK's ad types by cpm, highest first, and breaks ties by wfSort, lowest first.
 * Both values are read as text and parsed to numbers.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.Comparator;

/**
 * 缓存排序：cpm 高的在前，cpm 相同时瀑布流位置（wfSort）小的在前；下标 0 即下一个要展示的广告
 */
public class ComparatorSort implements Comparator<Object> {
    @Override
    public int compare(Object o1, Object o2) {
        // The arguments are swapped for cpm so that higher values sort first: o1 at 12.5 and o2 at
        // 8 gives compare(8, 12.5) = -1, putting o1 first. With equal cpm, wfSort 3 against 1
        // returns 1, putting the ad with wfSort 1 first.
        int byCpm = Double.compare(number(value(o2, true)), number(value(o1, true)));
        return byCpm != 0 ? byCpm : Double.compare(number(value(o1, false)), number(value(o2, false)));
    }

    /**
     * Null or unparseable text makes parseDouble throw and counts as 0, so such ads rank as if
     * their cpm were zero.
     */
    static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String value(Object ad, boolean cpm) {
        if (ad instanceof UnionRewardVideoAd) {
            return cpm ? ((UnionRewardVideoAd) ad).getCpm() : ((UnionRewardVideoAd) ad).getWfSort();
        } else if (ad instanceof UnionSplashAd) {
            return cpm ? ((UnionSplashAd) ad).getCpm() : ((UnionSplashAd) ad).getWfSort();
        } else if (ad instanceof UnionInteractionAd) {
            return cpm ? ((UnionInteractionAd) ad).getCpm() : ((UnionInteractionAd) ad).getWfSort();
        } else if (ad instanceof UnionBannerAd) {
            return cpm ? ((UnionBannerAd) ad).getCpm() : ((UnionBannerAd) ad).getWfSort();
        } else if (ad instanceof UnionFeedAd) {
            return cpm ? ((UnionFeedAd) ad).getCpm() : ((UnionFeedAd) ad).getWfSort();
        } else if (ad instanceof UnionDrawVideoAd) {
            return cpm ? ((UnionDrawVideoAd) ad).getCpm() : ((UnionDrawVideoAd) ad).getWfSort();
        }
        // An object of any other type yields null, which number turns into 0.
        return null;
    }
}
