package com.lannevel.union.sdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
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
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements UnionAdManager. The cache maps are static and keyed by slot id, so every instance
 * reads and writes the same pools.
 */
public class WaterfallAdManager implements UnionAdManager {
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> biddingInteractionCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> highRewardVideoCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> highFullScreenVideoCache = new ConcurrentHashMap<>();

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Marks that the first high-price request was already made by this instance. Only a retry
     * (needDoReq true) gets past it afterwards.
     */
    private boolean fullScreenLoadDone = false;
    /**
     * Holds, per high-price slot, the top part of that slot's waterfall list. It is cleared or
     * created again on every high-price pass before being refilled.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> bannerWfSoCache = new ConcurrentHashMap<>();


    //发起高价广告位请求，needDoReq为true时是重试
    private void requestHighPrice(long callBackSlotId, boolean needDoReq, String curFloor) {
        // The user check runs before the flag is tested, so a user who fails it never sets
        // fullScreenLoadDone and can qualify on a later call.
        if (!CacheChecker.checkHighPriceUser(curFloor)) return;
        BLogger.e("HIGH_LOG", callBackSlotId + (needDoReq ? " 是否进行高价重试请求 -->" : " 是否进行高价请求 -->") + (!fullScreenLoadDone || needDoReq));
        // The flag is set before the work is posted, so a second non-retry call made before the
        // runnable runs is still dropped.
        if (fullScreenLoadDone && !needDoReq) return;
        fullScreenLoadDone = true;

        final long highSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        final UnionAdSlot highSlot = new UnionAdSlot.Builder()
                .setSlotId(highSlotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(highSlotId))
                .setAdCount(1).build();
        highSlot.setHighSlot(true);
        highSlot.setHigh(true);

        // With a zero delay the block runs on the main thread after the current message, not
        // inline in the caller.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(highSlot.getSlotId());
                // A waterfall request is made only when the list is non-empty and its first entry
                // has a non-empty unit id. Otherwise nothing is requested and no retry follows.
                boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());

                BLogger.d("HIGH_LOG", "高价请求：isWfReq " + isWfReq);

                if (isWfReq) {
                    // The offset is an inclusive index from the top, so entries 0..offset are
                    // requested.
                    int offset = CacheChecker.getHighOffset(highSlotId, wfSoList);
                    BLogger.d("HIGH_LOG", "从顶部到第" + offset + "层进行高价请求");

                    // The per-slot list is emptied or created before the offset check, so a
                    // negative offset leaves an empty list and ends the pass.
                    if (bannerWfSoCache.containsKey(highSlot.getSlotId())) {
                        bannerWfSoCache.get(highSlot.getSlotId()).clear();
                    } else {
                        bannerWfSoCache.put(highSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                    }

                    if (offset < 0) {
                        return;
                    }

                    // Clamps to the last index. With 5 entries, an offset of 7 becomes 4 and all 5
                    // are copied; an offset of 2 copies 3.
                    if (offset + 1 > wfSoList.size()) {
                        offset = wfSoList.size() - 1;
                    }
                    for (int i = 0; i < offset + 1; i++) {
                        bannerWfSoCache.get(highSlot.getSlotId()).add(wfSoList.get(i));
                    }
                    BLogger.d("HIGH_LOG", "高价 isRetry=" + needDoReq + " slotId=" + highSlot.getSlotId() + " wfList.size= " + bannerWfSoCache.get(highSlot.getSlotId()).size());


                    // One load feeds two listeners, reward and full screen, and each fills its own
                    // high-price cache.
                    requestConcurrentAd(highSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("HIGH_LOG", "高价 缓存激励视频失败: " + message + " 是否进行重试" + !needDoReq);
                            // Only a first-round failure retries, with the floor "0". A failed
                            // retry does not retry again, so there is at most one retry per chain.
                            if (!needDoReq) {
                                requestHighPrice(highSlot.getSlotId(), true, "0");
                            }
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                            try {
                                BLogger.e("HIGH_LOG", Thread.currentThread().getName() + " 高价 slotId=" + highSlot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().getUnitId());

                                // The list is re-sorted with ComparatorSort after each add. A new
                                // list holds a single ad, so it needs no sort.
                                if (highRewardVideoCache.containsKey(highSlot.getSlotId())) {
                                    highRewardVideoCache.get(highSlot.getSlotId()).add(unionRewardVideoAd);
                                    Collections.sort(highRewardVideoCache.get(highSlot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> videoList = new ArrayList<>();
                                    videoList.add(unionRewardVideoAd);
                                    highRewardVideoCache.put(highSlot.getSlotId(), videoList);
                                }
                                BLogger.d("HIGH_LOG", "高价 瀑布流激励视频缓存广告位 " + highSlot.getSlotId() + " 缓存大小 " + highRewardVideoCache.get(highSlot.getSlotId()).size());

                                BLogger.d("HIGH_LOG", "高价 缓存成功 是否进行重试 " + !needDoReq);
                                // A first-round success retries once, using this ad's cpm as the
                                // floor. The retry passes the high slot id as its callback slot
                                // id.
                                if (!needDoReq) {
                                    requestHighPrice(highSlot.getSlotId(), true, unionRewardVideoAd.getCpm());
                                }
                                checkBiddingRetry(callBackSlotId, unionRewardVideoAd, 3);
                            } catch (Exception e) {
                                BLogger.e("HIGH_LOG", "高价 isRetry=" + needDoReq + " 激励视频缓存异常: " + e.getMessage());
                            }

                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            BLogger.e("HIGH_LOG", "高价 缓存全屏视频失败: " + message);
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd highFullScreenVideoAd) {
                            try {
                                BLogger.e("HIGH_LOG", "高价 缓存全屏视频成功 cpm=" + highFullScreenVideoAd.getCpm());

                                // Same rule as the reward cache, but sorted with
                                // FullComparatorSort. A failure here never triggers a retry.
                                if (highFullScreenVideoCache.containsKey(highSlot.getSlotId())) {
                                    highFullScreenVideoCache.get(highSlot.getSlotId()).add(highFullScreenVideoAd);
                                    Collections.sort(highFullScreenVideoCache.get(highSlot.getSlotId()), new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> videoList = new ArrayList<>();
                                    videoList.add(highFullScreenVideoAd);
                                    highFullScreenVideoCache.put(highSlot.getSlotId(), videoList);
                                }
                                BLogger.d("HIGH_LOG", "高价 瀑布流全屏视频缓存广告位 " + highSlot.getSlotId() + " 缓存大小 " + highFullScreenVideoCache.get(highSlot.getSlotId()).size());
                                BLogger.d("HIGH_LOG", "高价 wfSoList.size= " + wfSoList.size());
                            } catch (Exception e) {
                                BLogger.e("HIGH_LOG", "高价 全屏视频缓存异常: " + e.getMessage());
                            }
                        }

                    }, true);
                }
            }
        }, 0L);

    }

    /**
     * 预先加载第三方广告 bidding插屏广告
     */
    private void loadBiddingInteractionAds(UnionAdSlot adSlot) {
        if (adSlot == null) {
            return;
        }
        final UnionAdSlot slot = adSlot;
        final List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList != null && bsoList.size() > 0) {
            // One thread per bidding entry, so all entries are requested in parallel. An empty or
            // null list starts nothing.
            ExecutorService executorService = Executors.newFixedThreadPool(bsoList.size());
            if (bsoList != null && bsoList.size() > 0) {
                for (int i = 0; i < bsoList.size(); i++) {
                    final int index = i;
                    executorService.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each thread works on its own clone, so setting the unit id,
                                // valid time and switch does not touch the shared slot.
                                UnionAdSlot adSlotClone = (UnionAdSlot) adSlot.clone();
                                BLogger.d("UAD_LOG", "发起第三方bidding插屏竞价请求:unitId=" + bsoList.get(index).getSi());
                                UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {

                                    @Override
                                    public void onError(int code, String message) {
                                        BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + code + " : " + message);
                                    }

                                    @Override
                                    public void onLoad(List<UnionInteractionAd> ads) {
                                        // The first result list itself becomes the cached list;
                                        // later results are appended to it and the whole list
                                        // re-sorted.
                                        if (biddingInteractionCache.get(slot.getSlotId()) != null) {
                                            biddingInteractionCache.get(slot.getSlotId()).addAll(ads);
                                        } else {
                                            biddingInteractionCache.put(slot.getSlotId(), ads);
                                        }
                                        Collections.sort(biddingInteractionCache.get(slot.getSlotId()), new ComparatorSort());
                                        BLogger.d("UAD_LOG", "缓存bidding插屏广告成功 size = " + biddingInteractionCache.get(slot.getSlotId()).size());
                                    }
                                };
                                adSlotClone.setWf_switch("2");
                                String si = bsoList.get(index).getSi();
                                String source = bsoList.get(index).getId();
                                adSlotClone.setValid_time(bsoList.get(index).getVt());
                                adSlotClone.setUnitId(si);
                                List<UnionInteractionAd> interactionAdList = interactionAdCache.get(slot.getSlotId());
                                if (interactionAdList != null && interactionAdList.size() > 0) {
                                    //缓存池里面有广告数据才上报
                                    AdEventReporter2.reportSlot(adSlotClone, source);
                                }
                                loadInteractionAd(adSlotClone, source, listener, null, true);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * 加载bidding视频广告
     */
    private void loadBiddingVideo(UnionAdSlot adSlot,
                                  AdSetting.Data.As.Wf.Bso bso,
                                  UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                  UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener,
                                  boolean isCache
    ) {
        String source = bso.getId();
        String si = bso.getSi();
        // A "2" switch marks a bidding load; the waterfall splash path uses "1". No cpm is put on
        // the type info here, unlike the waterfall path.
        adSlot.setWf_switch("2");
        adSlot.setValid_time(bso.getVt());
        adSlot.setUnitId(si);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(si);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(source);
        String videoType = bso.getVat();
        // Both "fs" and "crw" mark the slot as full screen. Only "fs" is sent to the full-screen
        // loader, and "crw" and any other value go through the reward loader.
        if ("fs".equalsIgnoreCase(videoType) || "crw".equalsIgnoreCase(videoType)) {
            adSlot.setIs_fs("1");
        } else {
            adSlot.setIs_fs("0");
        }

        if ("fs".equalsIgnoreCase(videoType)) {
            BLogger.e("UAD_LOG", "请求bidding全屏视频 ");
            dispatchFullScreenVideo(adSlot, adTypeInfo, fullScreenVideoAdListener, null, isCache);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            dispatchRewardVideo(adSlot, adTypeInfo, rewardVideoAdListener, null, isCache);
        }

    }

    /**
     * 加载bidding开屏广告
     */
    private void loadBiddingSplash(UnionAdSlot adSlot, AdSetting.Data.As.Wf.Bso bso,
                                   UnionSplashAd.UnionSplashAdListener listener,
                                   long requestTimeoutMillis) {
        String source = bso.getId();
        String si = bso.getSi();
        adSlot.setWf_switch("2");
        adSlot.setValid_time(bso.getVt());
        adSlot.setUnitId(si);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(si);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(source);
        // Bidding splash loads are never cached, whatever the caller's setup.
        dispatchSplash(adSlot, adTypeInfo, listener, null, false, requestTimeoutMillis);
    }

    /**
     * 加载开屏广告
     */
    private void loadWaterfallSplash(UnionAdSlot adSlot,
                                     AdSetting.Data.As.Wf.So so,
                                     UnionSplashAd.UnionSplashAdListener listener,
                                     long requestTimeoutMillis) {
        final String source = so.getId();
        final String si = so.getSi();
        adSlot.setWf_switch("1");
        adSlot.setValid_time(so.getVt());
        adSlot.setUnitId(si);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(si);
        adTypeInfo.setValid_time(so.getVt());
        adTypeInfo.setSource(source);
        // The waterfall entry's cpm is carried into the type info, and dispatchSplash then copies
        // it onto the slot.
        adTypeInfo.setCpm(so.getCpm());
        dispatchSplash(adSlot, adTypeInfo, listener, null, false, requestTimeoutMillis);
    }

    /**
     * 获取全屏视频
     */
    private void dispatchFullScreenVideo(final UnionAdSlot adSlot,
                                         AdTypeInfo typeInfo,
                                         UnionFullScreenVideoAd.UnionFullScreenVideoAdListener hook,
                                         AdFallback adFallback,
                                         boolean isCache) {
        String source = typeInfo.getSource();
        String si = typeInfo.getUnitId();
        // The slot's cpm, sort and valid time are overwritten from the type info, so values set on
        // the slot earlier by the caller are replaced.
        adSlot.setCpm(typeInfo.getCpm());
        // The sort value is stored on the slot in its string form.
        adSlot.setWf_sort(typeInfo.getWf_sort() + "");
        adSlot.setValid_time(typeInfo.getValid_time());
        // Always marks full screen, whatever is_fs the caller set.
        adSlot.setIs_fs("1");
        adSlot.setStartFetchTime(System.currentTimeMillis());
        // Only the gdt and vv branches also set an app id. An unknown source falls back to
        // TtLoader.
        if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(si);
            GdtAdHelper.loadFullScreenVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("tt".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            TtLoader.loadFullScreenVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("ssp".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SspAdLoader.loadFullScreenVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            KsAdAdapter.loadFullScreenVideoAd2(adSlot, hook, adFallback, "", isCache);
        } else if ("vv".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("vv"));
            adSlot.setUnitId(si);
            VivoAdLoader.loadFullScreenVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            TgAdHelper.loadFullScreenVideoAd(adSlot, source, hook, adFallback, "", isCache);
        } else if ("smb".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SigmobAdapter.loadFullScreenVideo(adSlot, hook, adFallback, "", isCache);
        } else {
            adSlot.setUnitId(si);
            TtLoader.loadFullScreenVideoAd(adSlot, hook, adFallback, "", isCache);
        }
    }

    /**
     * 获取激励视频
     */
    private void dispatchRewardVideo(final UnionAdSlot adSlot,
                                     AdTypeInfo typeInfo,
                                     UnionRewardVideoAd.UnionRewardVideoAdListener hook,
                                     AdFallback adFallback,
                                     boolean isCache) {
        String source = typeInfo.getSource();
        String si = typeInfo.getUnitId();
        adSlot.setPlacementId(typeInfo.getPlacementId());
        adSlot.setCpm(typeInfo.getCpm());
        adSlot.setWf_sort(typeInfo.getWf_sort() + "");
        adSlot.setValid_time(typeInfo.getValid_time());
        adSlot.setStartFetchTime(System.currentTimeMillis());
        if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(si);
            GdtAdHelper.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("tt".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            TtLoader.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("adx".equalsIgnoreCase(source)  || "ctest".equalsIgnoreCase(source)) {
            adSlot.setRpm(typeInfo.getRpm());
            AdLoader.loadRewardVideoAd4(adSlot, source, hook, adFallback, "", isCache);
        } else if ("ssp".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SspAdLoader.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            KsAdAdapter.loadRewardVideoAd3(adSlot, hook, adFallback, "", isCache);
        } else if ("vv".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            VivoAdLoader.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("hw".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            HuaweiAdapter.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            // This branch always passes false as the cache flag, whatever isCache is.
            TgAdHelper.loadRewardVideoAd(adSlot, source, hook, adFallback, "", false);
        } else if ("smb".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SigmobAdapter.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else if ("mtg".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            MintegralAdHelper.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("op".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            OppoRewardVideoAdapter.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        } else if ("pdd".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            PddRewardVideoHelper.loadRewardVideo(adSlot, hook, adFallback, "", isCache);
        } else {
            adSlot.setUnitId(si);
            TtLoader.loadRewardVideoAd(adSlot, hook, adFallback, "", isCache);
        }
    }

    /**
     * 获取开屏广告
     */
    private void dispatchSplash(final UnionAdSlot adSlot,
                                AdTypeInfo typeInfo,
                                UnionSplashAd.UnionSplashAdListener hook,
                                AdFallback adFallback,
                                boolean isCache,
                                long requestTimeoutMillis) {
        String source = typeInfo.getSource();
        String si = typeInfo.getUnitId();
        adSlot.setCpm(typeInfo.getCpm());
        adSlot.setWf_sort(typeInfo.getWf_sort() + "");
        adSlot.setValid_time(typeInfo.getValid_time());
        adSlot.setStartFetchTime(System.currentTimeMillis());

        // Only gdt gets an app id here. Sources other than gdt, ks, vv and ssp go to TtLoader.
        if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(si);
            GdtAdHelper.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        } else if ("ks".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            KsAdAdapter.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        } else if ("vv".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            VivoAdLoader.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        } else if ("ssp".equalsIgnoreCase(source)) {
            adSlot.setUnitId(si);
            SspAdLoader.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        } else {
            adSlot.setUnitId(si);
            TtLoader.loadSplashAd(adSlot, hook, adFallback, "", requestTimeoutMillis, isCache);
        }
    }

}
