/*
 * Base for gdt reward video listeners. Each instance builds its own wrapper up front from null and
 * "gdt", and getWrapper exposes it.
 */
package com.lannevel.union.sdk.ad;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * gdt 激励视频回调：持有本次请求的包装对象（加载前由调用方放入 RewardVideoAD），点击只上报一次
 */
public abstract class RewardVideoCallback implements RewardVideoADListener {
    protected final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(null, "gdt");
    protected boolean clickReported;

    public RewardVideoAdWrapper getWrapper() {
        return wrapper;
    }
}
