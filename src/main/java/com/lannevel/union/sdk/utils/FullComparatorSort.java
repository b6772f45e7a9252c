/*
 * Sorts full-screen video ads by cpm, highest first, then by wfSort, lowest first. Both are parsed
 * with ComparatorSort.number, so null or unparseable values count as 0.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/**
 * 全屏视频缓存排序，规则同 ComparatorSort
 */
public class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {
    @Override
    public int compare(UnionFullScreenVideoAd o1, UnionFullScreenVideoAd o2) {
        int byCpm = Double.compare(ComparatorSort.number(o2.getCpm()), ComparatorSort.number(o1.getCpm()));
        return byCpm != 0 ? byCpm : Double.compare(ComparatorSort.number(o1.getWfSort()), ComparatorSort.number(o2.getWfSort()));
    }
}
