/*
 * Shared base for cached banner and feed ads. Age is measured from construction, and cpm,
 * waterfall sort and source are read from the ad record, with fallbacks when the record is null.
 */
package com.lannevel.union.sdk.ad;

/**
 * 旗帜与信息流广告共用的缓存记账：创建时间、记录、cpm、瀑布流位置与有效期（默认 20 分钟）
 */
abstract class CachedAd {
    private final long createTime = System.currentTimeMillis();
    protected AdRecord adInfo;

    CachedAd(AdRecord adInfo) {
        this.adInfo = adInfo;
    }

    public AdRecord getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdRecord adInfo) {
        this.adInfo = adInfo;
    }

    public String getCacheTime() {
        // Returns whole seconds since construction as a string. For example, 125400 ms gives
        // "125".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    public String getCpm() {
        return adInfo == null ? "0" : adInfo.getEcpmValue();
    }

    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    public boolean isValid() {
        // A missing record or a valid time of zero or less falls back to 1,200,000 ms. For
        // example, a valid time of 300000 makes the ad invalid once 300 s have passed.
        long validTime = adInfo != null && adInfo.getValidTime() > 0 ? adInfo.getValidTime() : 20 * 60 * 1000;
        return System.currentTimeMillis() - createTime < validTime;
    }

    public String source() {
        return adInfo == null ? null : adInfo.getSource();
    }
}
