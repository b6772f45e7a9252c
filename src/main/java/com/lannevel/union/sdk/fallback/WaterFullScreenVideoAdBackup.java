/*
 * Drives a waterfall of full-screen video ad requests for one slot. The order of sources comes
 * from per-slot lists held in static maps of WaterfallAdManager: the retry list when rty_cn is 1,
 * otherwise the bidding list when the slot bids, otherwise the default list. Each onAdFailed call
 * submits a pool task that may wait on the caller's CyclicBarrier. The task then removes the head
 * entry under a class-wide lock, copies its position, valid time and cpm onto the shared slot, and
 * starts that network's loader through loadFromSource. clear() queues a task that waits through
 * further barrier rounds, either by a per-slot success count (awaitSuccessBarrier) or by cache
 * fill (awaitLoad). The static lists and counters, the barrier and the slot object are shared
 * state, so the lock and the barrier decide which task reads them next.
 */
package com.lannevel.union.sdk.fallback;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.GdtAdHelper;
import com.lannevel.union.sdk.adapter.KsAdAdapter;
import com.lannevel.union.sdk.adapter.SigmobAdapter;
import com.lannevel.union.sdk.adapter.SspAdLoader;
import com.lannevel.union.sdk.adapter.TgAdHelper;
import com.lannevel.union.sdk.adapter.TtLoader;
import com.lannevel.union.sdk.adapter.VivoAdLoader;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.report.AdEventReporter2;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WaterFullScreenVideoAdBackup implements AdFallback {
    /**
     * Mutated before every load and passed as is to the network loaders, so it always carries the
     * values of the most recent pick.
     */
    private UnionAdSlot adSlot;

    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;

    private Handler mainHandler;
    private ExecutorService executor ;
    /**
     * Supplied by the caller and possibly null, in which case no task waits at all.
     */
    private CyclicBarrier barrier;
    /**
     * Incremented by each waiting task and only read for logging.
     */
    private int awaitCount;

    /**
     * Forwarded to every loader. Which list is consumed depends on adSlot.isBidding(), not on this
     * flag.
     */
    private boolean biddingEnabled;
    /**
     * Counts picks made by this instance; loadFromSource reports it through
     * AdEventReporter2.ignoreSlotCount.
     */
    private int requestCount=0;

    public WaterFullScreenVideoAdBackup(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                                      boolean bidding, CyclicBarrier barrier) {
        // If getReq_count() is below 1, the ThreadPoolExecutor constructor throws. The catch
        // swallows that exception, so executor and mainHandler remain null.
        try {
            biddingEnabled = bidding;
            this.adSlot = adSlot;
            this.listener = listener;
            this.barrier = barrier;
            // The pool has getReq_count() threads, so that many tasks can block on the barrier at
            // the same time. For example, req_count 3 lets three loads wait together. A task still
            // queued behind blocked threads cannot reach await, so it never counts as a party.
            // Threads end once idle for a minute, so a finished waterfall does not keep them.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(adSlot.getReq_count(), adSlot.getReq_count(), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
            mainHandler = new Handler(Looper.getMainLooper());
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + hashCode() + "size=" + adSlot.getReq_count());

        }catch (Exception e){

        }
    }

    /**
     * 是否等待所有请求结束
     */
    private void awaitLoad() {

        // Without a barrier no wait is queued. The task waits once with no timeout, then rereads
        // wfReqCount for the slot.
        if (barrier != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        awaitCount++;
                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + " slotId:"+adSlot.getSlotId() + "awaitCount=" + awaitCount);
                        barrier.await();
                        int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await "+wfReqCount);

                        // Extra rounds are taken only when the reward-video or the full-screen
                        // cache for this slot exists and holds fewer than wfReqCount ads. With
                        // wfReqCount 3 and one cached ad, the task waits three more times; with
                        // three cached ads it ends. A missing or null cache entry counts as not
                        // short.
                        if ((WaterfallAdManager.rewardVideoAdCache.size() > 0 && WaterfallAdManager.rewardVideoAdCache.containsKey(adSlot.getSlotId()) &&
                                WaterfallAdManager.rewardVideoAdCache.get(adSlot.getSlotId()) != null && WaterfallAdManager.rewardVideoAdCache.get(adSlot.getSlotId()).size() < wfReqCount) ||
                                (WaterfallAdManager.fullScreenVideoAdCache.size() > 0 && WaterfallAdManager.fullScreenVideoAdCache.containsKey(adSlot.getSlotId()) &&
                                        WaterfallAdManager.fullScreenVideoAdCache.get(adSlot.getSlotId()) != null && WaterfallAdManager.fullScreenVideoAdCache.get(adSlot.getSlotId()).size() < wfReqCount)) {
                            for (int i = 0; i < wfReqCount; i++) {
                                BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i +" slotId:"+adSlot.getSlotId() );
                                barrier.await();
                            }
                        }

                    } catch (Exception e) {
                        // A broken barrier or an interrupt ends the task here after the trace is
                        // printed.
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void onAdFailed(String preSource) {
        // Returning here leaves nothing queued, and isExhausted() also reports true for this case.
        if (adSlot == null || listener == null) {
            return;
        }
        // This branch order (rty_cn == 1, then bidding, then default) is repeated in run() and
        // isExhausted(). If one copy is changed alone, the emptiness check and the pop read
        // different lists.
        if (adSlot.getRty_cn() == 1) {
            if (WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()) == null ||
                    WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else if (adSlot.isBidding()) {
            if (WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()) == null ||
                    WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        } else {
            if (WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()) == null
                    || WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).size() == 0) {
                return;
            }
        }
        // The emptiness checks above run on the caller's thread without the lock. Another task can
        // drain the list before this one runs, so run() checks isExhausted() again under the lock.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The wait comes before picking a source, so a waiting task takes its entry only
                // after the barrier trips, or after the slot's waterfall timeout breaks it.
                if(barrier != null){
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + "" + adSlot.getSlotId() +" cyclicBarrier obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount=" + awaitCount);
                        // The wait is capped at the slot's waterfall timeout in milliseconds. The
                        // catch lets the task go on to pick and load even after a timeout or a
                        // broken barrier. Once a CyclicBarrier is broken, later await calls fail
                        // at once until it is reset, so later tasks load without waiting.
                        barrier.await(AdTool.getAdTool().getAdxManager().getSlotTimeoutByWf(adSlot.getSlotId()), TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String adSource = "";
                String unitId = "";
                // The lock is the class object rather than the instance, because the lists are
                // static and shared per slot. This makes each check-and-remove atomic against
                // every other instance, and the loader call is also started while the lock is
                // held.
                synchronized (WaterFullScreenVideoAdBackup.class) {
                    if (isExhausted()) {
                        return;
                    }
                    // Each branch reads entry 0: id is the source, si is the unit id, and pos, vt
                    // and cpm go onto the slot. Then the entry is removed. For a list [gdt pos 1,
                    // ks pos 2], the first pick loads gdt with wf_sort "1" and leaves [ks]. The
                    // second pick loads ks and empties the list, so isExhausted() then returns
                    // true.
                    if (adSlot.getRty_cn() == 1) {
                        adSource = WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).get(0).getId();
                        unitId = WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流重试请求长度： " + WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).size());
                        // Incremented before loading, so the first load of this instance reports
                        // 1.
                        requestCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + adSource + " unitId:" + unitId + " sort:" + WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort("" + WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).get(0).getCpm());
                        WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).remove(0);
                    } else if (adSlot.isBidding()) {
                        adSource = WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).get(0).getId();
                        unitId = WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流竞价请求列表长度： " + WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + adSource + " unitId:" + unitId + " sort:" + WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort("" + WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).get(0).getCpm());
                        WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).remove(0);
                    } else {
                        adSource = WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).get(0).getId();
                        unitId = WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).size());
                        requestCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + adSource + " unitId:" + unitId + " sort:" + WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort("" + WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).get(0).getVt());
                        adSlot.setCpm(WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).get(0).getCpm());
                        WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).remove(0);
                    }
                    // Called with preSource from the onAdFailed call that queued this task. The
                    // loader sees it as the previous source.
                    loadFromSource(adSource, unitId, preSource);
                }
            }
        });


    }


    /**
     * Sets the unit id on the slot and routes the load by the entry's source id. Each loader gets
     * this instance as its fallback argument, together with biddingEnabled.
     */
    private void loadFromSource(String adSource, String unitId, String oldSource) {

        // Recreates the handler if the constructor stopped before assigning it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Reported before the load starts, with the count that already includes this pick.
        AdEventReporter2.ignoreSlotCount(adSlot, adSource, requestCount);

        adSlot.setUnitId(unitId);
        if ("tt".equals(adSource)) {
            TtLoader.loadFullScreenVideoAd(adSlot, listener, this, oldSource, biddingEnabled);
        } else if ("gdt".equals(adSource)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            GdtAdHelper.loadFullScreenVideoAd(adSlot, listener, this, oldSource, biddingEnabled);
        } else if ("ssp".equals(adSource)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            SspAdLoader.loadFullScreenVideoAd(adSlot, listener, this, oldSource, biddingEnabled);
        } else if ("ks".equals(adSource)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KsAdAdapter.loadFullScreenVideoAd2(adSlot, listener, this, oldSource, biddingEnabled);
        } else if ("vv".equals(adSource)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            VivoAdLoader.loadFullScreenVideo(adSlot, listener, this, oldSource, biddingEnabled);
        } else if ("smb".equals(adSource)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobAdapter.loadFullScreenVideo(adSlot, listener, this, oldSource, biddingEnabled);
        } else if ("ymb".equals(adSource)){
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
            // Only this loader also receives the source id itself.
            TgAdHelper.loadFullScreenVideoAd(adSlot, adSource, listener, this, oldSource, biddingEnabled);
        } else {
            TtLoader.loadFullScreenVideoAd(adSlot, listener, this, oldSource, biddingEnabled);
        }
    }



    /**
     * Uses the same branch order as onAdFailed to select a list. A missing key or an empty list
     * means nothing is left to try. A null slot or listener counts as exhausted too.
     */
    @Override
    public boolean isExhausted() {
        // 缓存是空的
        boolean noCacheLeft = false;
        if (adSlot == null || listener == null) {
            return true;
        }
        if(adSlot.getRty_cn() == 1) {
            // 重试
            if (!WaterfallAdManager.retrySoMap.containsKey(adSlot.getSlotId()) ||
                    WaterfallAdManager.retrySoMap.get(adSlot.getSlotId()).size() == 0) {
                noCacheLeft = true;
            }
        }else if (adSlot.isBidding()) {
            // 竞价
            if (!WaterfallAdManager.biddingSoMap.containsKey(adSlot.getSlotId()) ||
                    WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId()).size() == 0) {
                noCacheLeft = true;
            }
        } else {
            if (!WaterfallAdManager.defaultSoMap.containsKey(adSlot.getSlotId()) ||
                    WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).size() == 0) {
                noCacheLeft = true;
            }
        }
        return noCacheLeft;
    }

    @Override
    public void clear() {
        // wfIsBf selects how the success wait is counted: by a per-slot success index, or by cache
        // size in awaitLoad.
        if(AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())){
            awaitSuccessBarrier();
        }else{
            awaitLoad();
        }

    }

    private void awaitSuccessBarrier() {
        if (barrier != null) {
            // The index is static per slot, so it counts successes across every instance for that
            // slot. It is bumped on the caller's thread before the task is queued. The slot must
            // already have an entry, since a null Integer makes integer+1 throw
            // NullPointerException.
            Integer integer = WaterfallAdManager.slotIndexCache.get(adSlot.getSlotId());
            WaterfallAdManager.slotIndexCache.put(adSlot.getSlotId(),integer+1);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        awaitCount++;
                        BLogger.d("UAD_LOG", "await2瀑布流缓存成功等待ing " + " slotId:"+adSlot.getSlotId() + "successCount=" + WaterfallAdManager.slotIndexCache.get(adSlot.getSlotId()));
                        // In retry mode the target doubles, so a wfReqCount of 3 becomes 6.
                        int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                        if(adSlot.getRty_cn()== 1){
                            wfReqCount = 2*wfReqCount;
                        }
                        // With a target of 3: an index of 1 or 2 waits once and then continues; an
                        // index of 3 waits once and then returns; an index of 4 skips the wait and
                        // returns at once.
                        if(WaterfallAdManager.slotIndexCache.get(adSlot.getSlotId()) <= wfReqCount){
                            barrier.await();
                        }

                        if(WaterfallAdManager.slotIndexCache.get(adSlot.getSlotId()) >= wfReqCount){
                            return;
                        }

                        // The default list is read first, even in retry or bidding mode, so that
                        // list must exist for the slot. Otherwise the NullPointerException is
                        // caught below and the task ends.
                        int reqNum = WaterfallAdManager.defaultSoMap.get(adSlot.getSlotId()).size();
                        if(adSlot.getRty_cn()== 1){
                            List<AdSetting.Data.As.Wf.So> currentSoList = WaterfallAdManager.retrySoMap.get(adSlot.getSlotId());
                            reqNum = currentSoList.size();
                        }else if (adSlot.isBidding()) {
                            List<AdSetting.Data.As.Wf.So> currentSoList = WaterfallAdManager.biddingSoMap.get(adSlot.getSlotId());
                            reqNum = currentSoList.size();
                        }
                        BLogger.d("UAD_LOG", "等待length=" + reqNum);
                        // Takes up to reqNum more barrier rounds and stops early once the success
                        // index reaches the target. For example, with reqNum 2, a target of 3 and
                        // an index of 2, the task waits once; if another success has raised the
                        // index to 3 by then, it stops.
                        for(int i=0;i<reqNum;i++){
                            BLogger.d("UAD_LOG", "线程obj:" + WaterFullScreenVideoAdBackup.this.hashCode()+" 缓存成功等待第 " + i+"次");
                            barrier.await();
                            if(WaterfallAdManager.slotIndexCache.get(adSlot.getSlotId()) >= wfReqCount){
                                BLogger.d("UAD_LOG", "并发结束");
                                break;
                            }
                        }


                    } catch (Exception e) {
                        // Interrupts, broken barriers and a missing list all end the task here,
                        // after the trace is printed.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * No-op here; loading is driven by clear() and onAdFailed().
     */
    @Override
    public void onCachedAds(List<String> adUnits, UnionRewardVideoAd cacheAd) {

    }

    /**
     * Does nothing here. The next source is always taken from the slot's list inside onAdFailed.
     */
    @Override
    public void loadNext(String adSource) {

    }

    /**
     * Does nothing here. Network calls go through loadFromSource instead.
     */
    @Override
    public void loadSdk(String adSource,String preSource) {

    }

}
