/*
 * Works through a per-slot queue of ad-source layers for rewarded video, loading one layer at a
 * time through the adapter that matches the layer's type. The queues live in static maps of
 * WaterfallAdManager keyed by slot id. The slot's flags pick one queue in a fixed order: retry
 * (rty_cn of 1 and not other), bidding, high, other, default. onAdFailed, which loadSdk and
 * loadNext also reach, submits a pool task that may first wait on a shared CyclicBarrier; then,
 * under a lock on the class, it takes the queue head, copies its fields onto the slot, removes it
 * and calls dispatchLoad. clear instead submits a task that keeps meeting the barrier, using one
 * of two counting schemes.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.HuaweiAdapter;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.MintegralAdHelper;
import com.lannevel.union.sdk.adapter.OppoRewardVideoAdapter;
import com.lannevel.union.sdk.adapter.PddRewardVideoHelper;
import com.lannevel.union.sdk.adapter.SigmobAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TgAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Passed as the fallback to every adapter load call; the queues it consumes are static and keyed
 * by slot id, so every instance for the same slot id draws from the same lists.
 */
public class WaterfallRewardVideoAdBackup implements AdFallback {

    /**
     * Shared with the adapters and rewritten for each layer (unit id, app id, cpm, sort and so
     * on), so after a dispatch it holds the values of the most recently taken layer.
     */
    private UnionAdSlot slot;
    /**
     * Runs both layer tasks and barrier-waiting tasks; stays null if the constructor threw before
     * assigning it.
     */
    private ExecutorService executor;
    private Handler mainHandler;
    /**
     * May be null: layer tasks then load without waiting, and clear submits nothing.
     */
    private CyclicBarrier barrier;
    /**
     * Raised each time a task reaches a barrier wait; it is only written to the log.
     */
    private int awaitCount;

    /**
     * Raised once per layer taken, before dispatch, and handed to
     * AdEventReporter2.ignoreSlotCount, so the first layer is reported with 1, the second with 2.
     */
    private int waterfallCount = 0;
    /**
     * Handed unchanged to every adapter load call.
     */
    private boolean cacheMode;

    /**
     * When null, onAdFailed returns at once and isExhausted reports true.
     */
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;

    public WaterfallRewardVideoAdBackup(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean cacheMode, CyclicBarrier cyclicBarrier) {
        // Any exception is swallowed, and the fields assigned before it keep their values, so an
        // instance whose pool could not be built still has its slot, listener, handler and
        // barrier.
        try {

            this.cacheMode = cacheMode;
            this.listener = listener;
            this.mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = cyclicBarrier;
            this.slot = slot;
            // The pool has one thread per requested ad, so up to req_count layer tasks can block
            // on the barrier at the same time. A req_count of zero or less makes
            // the pool constructor throw; that exception is swallowed and executor stays null.
            // Threads end once idle for a minute, so a finished waterfall does not keep them.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(this.slot.getReq_count(), this.slot.getReq_count(), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            this.executor = pool;
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + this.slot.getReq_count());
        }  catch (Exception ignored) {
        }
    }

    @Override
    public void loadSdk(String previous, String reason) {
        // The previous argument is dropped and reason is passed on, so adapters receive reason in
        // the position of the previous layer.
        onAdFailed(reason);
    }


    /**
     * Cached ads are not handled here; the call has no effect.
     */
    @Override
    public void onCachedAds(List<String> layerList, UnionRewardVideoAd ad) {

    }

    @Override
    public void loadNext(String reason) {
        // Same path as loadSdk: the reason becomes the previous value handed to the next layer's
        // adapter.
        onAdFailed(reason);
    }

    /**
     * Reports true when slot or listener is null, or when the queue chosen for this slot has no
     * entry or is empty; otherwise at least one layer is left.
     */
    @Override
    public boolean isExhausted() {
        if (slot == null || listener == null) {
            return true;
        }
        // The branch order must match the one in onAdFailed and its task, or the check would look
        // at a different list from the one consumed; for example rty_cn 1, not other and also
        // bidding still uses retrySoMap.
        if (slot.getRty_cn() == 1 && !slot.isOtherAD()) {
            if (!WaterfallAdManager.retrySoMap.containsKey(slot.getSlotId()) || WaterfallAdManager.retrySoMap.get(slot.getSlotId()).size() == 0) {
                return true;
            }
        } else if(slot.isBidding()) {
            if (!WaterfallAdManager.biddingSoMap.containsKey(slot.getSlotId()) || WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).size() == 0) {
                return true;
            }
        } else if(slot.isHigh()) {
            if (!WaterfallAdManager.bannerWfSoCache.containsKey(slot.getSlotId()) || WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).size() == 0) {
                return true;
            }
        } else if(slot.isOtherAD()) {
            if (!WaterfallAdManager.drawWfSoCache.containsKey(slot.getSlotId()) || WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).size() == 0) {
                return true;
            }
        } else {
            if (!WaterfallAdManager.defaultSoMap.containsKey(slot.getSlotId()) || WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).size() == 0) {
                return true;
            }
        }
        // The selected queue has at least one entry left.
        return false;
    }

    /**
     * 开始加载广告
     */
    @Override
    public void clear() {
        // The adx manager's per-slot flag picks the barrier scheme: true counts successes in
        // slotIndexCache, false compares cache sizes after one meeting.
        if (AdTool.getAdTool().getAdxManager().wfIsBf(slot.getSlotId())) {
            awaitSuccessfulLoads();
        } else {
            waitForPreload();
        }
    }

    /**
     * 请求下一层
     * @param previous 上层广告
     */
    @Override
    public void onAdFailed(String previous) {

        // Without slot or listener nothing is submitted and no callback is made.
        if (slot == null || listener == null) {
            return;
        }
        // This check runs on the caller's thread and outside the lock; an empty or missing queue
        // ends the waterfall with no listener callback.
        if (slot.getRty_cn() == 1 && !slot.isOtherAD()) {
            if (WaterfallAdManager.retrySoMap.get(slot.getSlotId()) == null || WaterfallAdManager.retrySoMap.get(slot.getSlotId()).size() == 0) {
                return;
            }
        } else if (slot.isBidding()) {
            if (WaterfallAdManager.biddingSoMap.get(slot.getSlotId()) == null || WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).size() == 0) {
                return;
            }
        } else if (slot.isHigh()) {
            if (WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()) == null || WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).size() == 0) {
                return;
            }
        } else if (slot.isOtherAD()) {
            if (WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()) == null || WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).size() == 0) {
                return;
            }
        } else {
            if (WaterfallAdManager.defaultSoMap.get(slot.getSlotId()) == null || WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).size() == 0) {
                return;
            }
        }
        // Each call adds one task; the queue is checked again inside the task because another task
        // may empty it in the meantime.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Each task waits, at most the slot's waterfall timeout, until the barrier's party
                // count of tasks has arrived, so layers from several instances start together. If
                // the barrier breaks, times out or the wait is interrupted, the error is printed
                // and the layer still loads.
                if (barrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + slot.getSlotId() + " cyclicBarrier obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                        // Counted before the wait, so the log shows the arrival even if the wait
                        // later fails.
                        awaitCount ++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        // The timeout is read per slot in milliseconds; when it expires the
                        // barrier breaks for the other waiting parties too.
                        barrier.await(AdTool.getAdTool().getAdxManager().getSlotTimeoutByWf(slot.getSlotId()), TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Left empty until one branch below fills them; no path reaches the dispatch with
                // them unset.
                String nextLayerType = "";
                String sourceAdId = "";
                String mapCode = "";
                // The lock is the class object, so tasks from every instance and every slot take
                // heads one at a time, and the read of the head and its removal cannot interleave
                // with another task's.
                synchronized (WaterfallRewardVideoAdBackup.class) {
                    // Checked again under the lock, because another task may have taken the last
                    // entry while this one waited on the barrier; the task then ends without
                    // loading or calling back.
                    if (isExhausted()) {
                        return;
                    }
                    if (slot.getRty_cn() == 1 && !slot.isOtherAD()) {
                        // From the head entry, id is the layer type, si the unit id and pi the
                        // placement id.
                        nextLayerType = WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getId();
                        sourceAdId = WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getSi();
                        mapCode = WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_LOG", "瀑布流重试请求长度： " + WaterfallAdManager.retrySoMap.get(slot.getSlotId()).size());
                        // Raised before dispatch, so the reported count includes this layer.
                        waterfallCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + nextLayerType + " unitId:" + sourceAdId + " sort:" + WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                        // Each layer asks its source for a single ad.
                        slot.setAdCount(1);
                        // The position is turned into a String by concatenation, for example 3
                        // becomes "3".
                        slot.setWf_sort(WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(mapCode);
                        // rpm is copied only for adx or ctest layers (any case); otherwise the
                        // slot keeps whatever rpm an earlier layer set.
                        if("adx".equalsIgnoreCase(nextLayerType) || "ctest".equalsIgnoreCase(nextLayerType)){
                            // A null, empty or "0" rpm is skipped: "0".equals(null) is false, then
                            // TextUtils.isEmpty(null) is true.
                            if(!"0".equals(WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getRpm())) {
                                slot.setRpm(WaterfallAdManager.retrySoMap.get(slot.getSlotId()).get(0).getRpm());
                            }
                        }
                        // Removed only after every field has been read, so the next task under the
                        // lock sees the following entry as head.
                        WaterfallAdManager.retrySoMap.get(slot.getSlotId()).remove(0);
                    } else if (slot.isBidding()) {
                        // Same steps on the bidding list: read the head, set the slot from it,
                        // copy rpm for adx or ctest, then remove it.
                        nextLayerType = WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getId();
                        sourceAdId = WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getSi();
                        mapCode = WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_LOG", "瀑布流04场景请求列表长度： " + WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).size());
                        waterfallCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + nextLayerType + " unitId:" + sourceAdId + " sort:" + WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                        slot.setAdCount(1);
                        slot.setWf_sort(WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(mapCode);
                        if("adx".equalsIgnoreCase(nextLayerType) || "ctest".equalsIgnoreCase(nextLayerType)){
                            if(!"0".equals(WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getRpm())) {
                                slot.setRpm(WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).get(0).getRpm());
                            }
                        }
                        WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).remove(0);
                    } else if (slot.isHigh()) {
                        // Same steps on the high list, reached only when the slot is neither a
                        // retry nor a bidding slot.
                        nextLayerType = WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getId();
                        sourceAdId = WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getSi();
                        mapCode = WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_LOG", "瀑布流05场景请求列表长度： " + WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).size());
                        waterfallCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + nextLayerType + " unitId:" + sourceAdId + " sort:" + WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                        slot.setAdCount(1);
                        slot.setWf_sort(WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(mapCode);
                        if("adx".equalsIgnoreCase(nextLayerType) || "ctest".equalsIgnoreCase(nextLayerType)){
                            if(!"0".equals(WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getRpm())) {
                                slot.setRpm(WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).get(0).getRpm());
                            }
                        }
                        WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).remove(0);
                    } else if (slot.isOtherAD()) {
                        // Same steps on the other list; a retry slot that is other lands here when
                        // it is neither bidding nor high, which is why the log marks rty_cn 1.
                        nextLayerType = WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getId();
                        sourceAdId = WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getSi();
                        mapCode = WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_LOG", (slot.getRty_cn() == 1 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).size());
                        waterfallCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + " 06场景瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + nextLayerType + " unitId:" + sourceAdId + " sort:" + WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                        slot.setAdCount(1);
                        slot.setWf_sort(WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(mapCode);
                        if("adx".equalsIgnoreCase(nextLayerType) || "ctest".equalsIgnoreCase(nextLayerType)){
                            if(!"0".equals(WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getRpm())) {
                                slot.setRpm(WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).get(0).getRpm());
                            }
                        }
                        WaterfallAdManager.drawWfSoCache.get(slot.getSlotId()).remove(0);
                    } else {
                        // Default list, used when no flag matched.
                        nextLayerType = WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getId();
                        sourceAdId = WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getSi();
                        mapCode = WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getPi();
                        BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).size());
                        waterfallCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + " 瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + nextLayerType + " unitId:" + sourceAdId + " sort:" + WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getPos() + " obj:" + WaterfallRewardVideoAdBackup.this.hashCode());
                        slot.setAdCount(1);
                        slot.setWf_sort(WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getPos() + "");
                        slot.setWf_switch("1");
                        slot.setValid_time(WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getVt());
                        slot.setCpm(WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getCpm());
                        slot.setPlacementId(mapCode);
                        if("adx".equalsIgnoreCase(nextLayerType) || "ctest".equalsIgnoreCase(nextLayerType)){
                            if(!"0".equals(WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getRpm()) && !TextUtils.isEmpty(WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getRpm())) {
                                slot.setRpm(WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).get(0).getRpm());
                            }
                        }
                        // The head is dropped; each task shortens the chosen list by exactly one
                        // entry.
                        WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).remove(0);
                    }
                    // The load starts before the lock is released, so the shared slot it reads
                    // still holds this layer's values.
                    dispatchLoad(nextLayerType, sourceAdId, previous);
                }
            }
        });
    }


    /**
     * 等待预加载
     */
    private void waitForPreload() {
        // With no barrier nothing is submitted.
        if (barrier != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        awaitCount ++;
                        BLogger.d("UAD_LOG", "await1瀑布流缓存成功等待ing " + " slotId:" + slot.getSlotId() + "awaitCount=" + awaitCount);
                        // Unlike the layer task's wait, this one has no timeout, so the pool
                        // thread stays until every party arrives or the barrier breaks.
                        barrier.await();
                        // The requested count is read only after the first meeting.
                        int adSize = AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId());

                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await " + adSize);
                        boolean needLoop = false;

                        // A loop is needed when either the reward or the full-screen cache has a
                        // list for this slot smaller than adSize; for example adSize 3 and 1
                        // cached reward ad gives true, while a slot found in neither cache gives
                        // false.
                        if ((WaterfallAdManager.rewardVideoAdCache.size() > 0 && WaterfallAdManager.rewardVideoAdCache.containsKey(slot.getSlotId())
                                && WaterfallAdManager.rewardVideoAdCache.get(slot.getSlotId()) != null && WaterfallAdManager.rewardVideoAdCache.get(slot.getSlotId()).size() < adSize)
                                || (WaterfallAdManager.fullScreenVideoAdCache.size() > 0 && WaterfallAdManager.fullScreenVideoAdCache.containsKey(slot.getSlotId())
                                && WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()) != null && WaterfallAdManager.fullScreenVideoAdCache.get(slot.getSlotId()).size() < adSize)) {
                            needLoop = true;
                        }
                        if (needLoop) {
                            // The loop runs adSize times regardless of how many ads are cached, so
                            // with adSize 3 the task meets three more barrier generations.
                            for (int i = 0; i < adSize; i++) {
                                BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + slot.getSlotId());
                                // Each pass joins the next barrier generation.
                                barrier.await();
                            }
                        }
                    } catch (Exception e) {
                        // A broken barrier or interrupt is printed and the task ends; no callback
                        // is made.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 等待加载成功
     */
    private void awaitSuccessfulLoads() {
        if (barrier != null) {
            // The per-slot success counter is read and written on the calling thread before the
            // task is submitted, so the task already sees this call counted; for example 2 becomes
            // 3.
            Integer successCount = WaterfallAdManager.slotIndexCache.get(slot.getSlotId());
            WaterfallAdManager.slotIndexCache.put(slot.getSlotId(), ++successCount);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Counted only for logging, like the other barrier tasks.
                        awaitCount ++;
                        BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing " + " slotId:" + slot.getSlotId() + "successCount=" + WaterfallAdManager.slotIndexCache.get(slot.getSlotId()));
                        // The requested count per slot comes from the adx manager.
                        int adSize = AdTool.getAdTool().getAdxManager().getWfReqCount(slot.getSlotId());
                        if (slot.getRty_cn() == 1) {
                            // A retry slot doubles the bound, so a count of 3 becomes 6.
                            adSize += adSize;
                        }
                        // Joins the barrier only while the counter is at or below the bound; with
                        // bound 3, a counter of 3 waits and a counter of 4 skips.
                        if (WaterfallAdManager.slotIndexCache.get(slot.getSlotId()) <= adSize) {
                            barrier.await();
                        }
                        // Extra rounds follow only while the counter is strictly below the bound,
                        // so a counter equal to it stops after a single wait.
                        if (WaterfallAdManager.slotIndexCache.get(slot.getSlotId()) < adSize) {
                            int length;
                            // The length is read once, before the loop; the retry branch here does
                            // not check isOtherAD, and slots that are neither retry, bidding nor
                            // high read defaultSoMap.
                            if (slot.getRty_cn() == 1) {
                                length = WaterfallAdManager.retrySoMap.get(slot.getSlotId()).size();
                            } else if (slot.isBidding()) {
                                length = WaterfallAdManager.biddingSoMap.get(slot.getSlotId()).size();
                            } else if (slot.isHigh()) {
                                length = WaterfallAdManager.bannerWfSoCache.get(slot.getSlotId()).size();
                            } else {
                                length = WaterfallAdManager.defaultSoMap.get(slot.getSlotId()).size();
                            }
                            BLogger.d("UAD_LOG", "等待length=" + length);
                            // At most one barrier round per remaining layer.
                            for (int i = 0; i < length; i++) {
                                BLogger.d("UAD_LOG", "线程obj:" + WaterfallRewardVideoAdBackup.this.hashCode() + " 缓存成功等待第 " + i + "次");
                                barrier.await();
                                // Other calls to awaitSuccessfulLoads raise the counter, so this
                                // task stops once the counter reaches the bound instead of running
                                // all rounds.
                                if (WaterfallAdManager.slotIndexCache.get(slot.getSlotId()) >= adSize) {
                                    BLogger.d("UAD_LOG", "并发结束");
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A broken barrier or interrupt is printed and the task ends quietly.
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * 按下一层广告源加载广告
     *
     * @param nextlayerType 下层广告
     * @param sourceAdId    下层unitId
     * @param previous      上层广告
     */
    private void dispatchLoad(String nextlayerType, String sourceAdId, String previous) {
        // Recreated when the constructor left it unset, so the mtg branch always has a handler to
        // post to.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // Reports with the count already raised for this layer.
        AdEventReporter2.ignoreSlotCount(slot, nextlayerType, waterfallCount);

        // The unit id is set before branching, so every adapter sees the new layer's unit id.
        slot.setUnitId(sourceAdId);
        // Matching here is exact and case-sensitive, while the rpm step used equalsIgnoreCase; for
        // example "ADX" gets its rpm copied but reaches the final else branch.
        if (!"tt".equals(nextlayerType)) {
            // Each branch sets the app id for its own source key and then calls that adapter with
            // this object as the fallback and the unchanged previous value.
            if ("gdt".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdHelper.loadRewardVideoAd(slot, listener, this, previous, cacheMode);
            } else if ("ssp".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                SspAdLoader.loadRewardVideoAd(slot, listener, this, previous, cacheMode);
            } else if ("ks".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                KsAdAdapter.loadRewardVideoAd3(slot, listener, this, previous, cacheMode);
            } else if ("vv".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
                VivoAdLoader.loadRewardVideo(slot, listener, this, previous, cacheMode);
            } else if ("op".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                OppoRewardVideoAdapter.loadRewardVideoAd(slot, listener, this, previous, cacheMode);
            } else if ("hw".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("hw"));
                HuaweiAdapter.loadRewardVideo(slot, listener, this, previous, cacheMode);
            } else if ("pdd".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("pdd"));
                PddRewardVideoHelper.loadRewardVideo(slot, listener, this, previous, cacheMode);
            } else if ("smb".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                SigmobAdapter.loadRewardVideo(slot, listener, this, previous, cacheMode);
            } else if ("mtg".equals(nextlayerType)) {
                // Posted to the main thread, so this load runs after the lock has been released
                // and reads the slot as it stands at that later time; the app id is set inside the
                // post as well.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("mtg"));
                        MintegralAdHelper.loadRewardVideoAd(slot, listener, WaterfallRewardVideoAdBackup.this, previous, cacheMode);
                    }
                });
            } else if ("ymb".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
                // This adapter and the adx one also receive the layer type itself.
                TgAdHelper.loadRewardVideoAd(slot, nextlayerType, listener, this, previous, cacheMode);
            } else if ("adx".equals(nextlayerType) || "ctest".equals(nextlayerType)) {
                slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                // adx and ctest share one loader and the adx app id, told apart by the type passed
                // in.
                AdLoader.loadRewardVideoAd4(slot, nextlayerType, listener, this, previous, cacheMode);
            } else {
                // Any type not matched above, including an empty one, loads as tt.
                slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                TtLoader.loadRewardVideo(slot, listener, this, previous, cacheMode);
            }
        } else {
            // The tt layer uses the same loader as the unmatched case.
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            TtLoader.loadRewardVideo(slot, listener, this, previous, cacheMode);
        }
    }
}
