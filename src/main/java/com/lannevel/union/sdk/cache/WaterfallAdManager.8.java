package com.lannevel.union.sdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fallback.BannerBackup;
import com.lannevel.union.sdk.fallback.BannerWaterfall;
import com.lannevel.union.sdk.fallback.DrawAdLoader;
import com.lannevel.union.sdk.fallback.FeedFallback;
import com.lannevel.union.sdk.fallback.InteractionWaterfall;
import com.lannevel.union.sdk.fallback.SplashWaterfall;
import com.lannevel.union.sdk.report.AdEventReporter2;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Preloads waterfall ads for banner, draw video, feed, interaction and splash slots
// and keeps the loaded ads in per-slot caches.
public class WaterfallAdManager implements UnionAdManager {
    /**
     * Work posted here runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These static caches are keyed by slot id and shared by every instance. Only the map
     * operations are concurrent; each per-slot list is a plain ArrayList.
     */
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionSplashAd>> splashAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionBannerAd>> bannerAdCache = new ConcurrentHashMap<>();
    public static Map<Long, List<UnionDrawVideoAd>> drawVideoAdCache = new ConcurrentHashMap<>();

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadBannerWf(final UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "banner瀑布流缓存slot为空");
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载banner瀑布流");
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        // A waterfall exists only when the list is non-null, non-empty and its first entry has a
        // non-empty si value.
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            // A banner slot without a waterfall falls back to a plain banner load. The other ad
            // types simply return in this case.
            loadBannerAd(slot);
            return;
        }
        // A copy is taken so that removing the first entry later does not change the list returned
        // by getWfSoList.
        List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
        for (int offset = 0; offset < wfList.size(); offset++) {
            wfList2.add(wfList.get(offset));
        }
        BLogger.d("UAD_LOG", "banner wfList.size=" + wfList2.size());
        // An empty list is registered on first use so that load callbacks always have a list to
        // append to.
        if (!bannerAdCache.containsKey(slot.getSlotId())) {
            bannerAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (bannerAdCache.containsKey(slot.getSlotId())) {
            final List<UnionBannerAd> cachedAdList = bannerAdCache.get(slot.getSlotId());
            int cacheSize = AdTool.getAdTool().getAdxManager().getCacheSize(slot.getSlotId());
            // Loading is skipped only when the cache holds strictly more ads than cacheSize. With
            // a cacheSize of 2, two cached ads still trigger another load.
            if (cachedAdList != null && cachedAdList.size() > cacheSize) {
                BLogger.d("UAD_LOG", "已存在banner瀑布流缓存");
                return;
            }
            UnionBannerAd.UnionBannerAdListener unionBannerAdListener = new UnionBannerAd.UnionBannerAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    BLogger.e("UAD_LOG", "缓存banner广告失败 " + errorCode + " : " + errorMsg);
                }

                @Override
                public void onLoad(List<UnionBannerAd> list) {
                    // This appends to the list captured when preloading started, not to whatever
                    // the map holds at callback time.
                    if (cachedAdList != null) {
                        cachedAdList.addAll(list);
                        // The cache is re-sorted with ComparatorSort after every load, so its
                        // order always follows that comparator.
                        Collections.sort(cachedAdList, new ComparatorSort());
                        BLogger.d("UAD_LOG", "缓存瀑布流banner广告成功 size = " + cachedAdList.size());
                    }
                }
            };
            BannerWaterfall bannerBackup = new BannerWaterfall(slot, wfList2, unionBannerAdListener, true);
            AdTypeInfo adTypeInfo = buildAdTypeInfo(wfList2);
            // A null type info ends the preload before the slot is changed and before anything is
            // loaded. The cache entry created above stays empty.
            if (adTypeInfo == null) {
                return;
            }
            // The entry at index 0 is removed only after the waterfall object and buildAdTypeInfo
            // have both been given the full wfList2. The same pattern is used in every preload
            // method, so keep this order if either step moves.
            wfList2.remove(0);
            // A wf_switch of "1" marks a waterfall request. loadBannerAdWithListener sets "0" for
            // a plain request.
            slot.setWf_switch("1");
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            slot.setCpm(adTypeInfo.getCpm());
            slot.setWf_sort("" + adTypeInfo.getWf_sort());
            slot.setValid_time(adTypeInfo.getValid_time());
            slot.setUnitId(unitId);
            loadBannerAd2(slot, source, unionBannerAdListener, bannerBackup, true);
        }
    }

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadDrawAdWf(final UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "draw瀑布流缓存slot为空");
            return;
        }
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            return;
        }
        if (drawVideoAdCache.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> cachedAdList4 = drawVideoAdCache.get(slot.getSlotId());
            // For draw ads, a positive adCount skips loading once the cache holds at least that
            // many ads. For example, an adCount of 3 with 2 cached ads still loads. An adCount of
            // 0 skips as soon as any ad is cached. A negative adCount never skips here.
            if (cachedAdList4 != null && slot.getAdCount() > 0 && cachedAdList4.size() >= slot.getAdCount()) {
                BLogger.d("UAD_LOG", "已存在draw瀑布流缓存1");
                return;
            } else if (cachedAdList4 != null && cachedAdList4.size() > 0 && slot.getAdCount() == 0) {
                BLogger.d("UAD_LOG", "已存在draw瀑布流缓存2");
                return;
            }
        }
        BLogger.d("UAD_LOG", "开始预加载draw瀑布流");
        List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
        for (int offset = 0; offset < wfList.size(); offset++) {
            wfList2.add(wfList.get(offset));
        }
        BLogger.d("UAD_LOG", "draw wfList.size=" + wfList2.size());
        if (!drawVideoAdCache.containsKey(slot.getSlotId())) {
            drawVideoAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (drawVideoAdCache.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> cachedAdList = drawVideoAdCache.get(slot.getSlotId());
            // This repeats the two skip rules above, inverted, against the current cache list.
            // Loading continues only when neither rule holds.
            if (cachedAdList == null || ((slot.getAdCount() <= 0 || cachedAdList.size() < slot.getAdCount()) && (slot.getAdCount() != 0 || cachedAdList.size() <= 0))) {
                UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + errorCode + " : " + errorMsg);
                    }

                    @Override
                    public void onLoad(List<UnionDrawVideoAd> list) {
                        // Unlike banner and feed, the draw callback looks up the slot's list again
                        // on every call and appends to the list the map holds at that moment.
                        if (WaterfallAdManager.drawVideoAdCache.get(slot.getSlotId()) != null) {
                            WaterfallAdManager.drawVideoAdCache.get(slot.getSlotId()).addAll(list);
                            Collections.sort(WaterfallAdManager.drawVideoAdCache.get(Long.valueOf(slot.getSlotId())), new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流draw广告成功 size = " + WaterfallAdManager.drawVideoAdCache.get(Long.valueOf(slot.getSlotId())).size());
                        }
                    }
                };
                DrawAdLoader drawBackup = new DrawAdLoader(slot, wfList2, unionDrawVideoAdListener, true);
                AdTypeInfo adTypeInfo = buildAdTypeInfo(wfList2);
                if (adTypeInfo == null) {
                    return;
                }
                wfList2.remove(0);
                slot.setWf_switch("1");
                String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                slot.setCpm(adTypeInfo.getCpm());
                slot.setWf_sort("" + adTypeInfo.getWf_sort());
                slot.setValid_time(adTypeInfo.getValid_time());
                slot.setUnitId(unitId);
                loadDrawVideoAd2(slot, source, unionDrawVideoAdListener, drawBackup, true);
                return;
            }
            BLogger.d("UAD_LOG", "已存在draw瀑布流缓存3");
        }
    }

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadFeedWf(final UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流瀑布流缓存slot为空");
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载信息流瀑布流");
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
        for (int offset = 0; offset < wfList.size(); offset++) {
            wfList2.add(wfList.get(offset));
        }
        BLogger.d("UAD_LOG", "信息流wfList.size=" + wfList2.size());
        if (!feedAdCache.containsKey(slot.getSlotId())) {
            feedAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (feedAdCache.containsKey(slot.getSlotId())) {
            final List<UnionFeedAd> cachedAdList2 = feedAdCache.get(slot.getSlotId());
            if (cachedAdList2 != null && cachedAdList2.size() > 0) {
                BLogger.d("UAD_LOG", "已存在信息流瀑布流缓存");
                return;
            }
            UnionFeedAd.UnionFeedAdListener unionFeedAdListener = new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    BLogger.e("UAD_LOG", "缓存信息流广告失败 " + errorCode + " : " + errorMsg);
                }

                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    if (cachedAdList2 != null) {
                        cachedAdList2.addAll(list);
                        Collections.sort(cachedAdList2, new ComparatorSort());
                        BLogger.d("UAD_LOG", "缓存瀑布流信息流广告成功 size = " + cachedAdList2.size());
                    }
                }
            };
            FeedFallback feedFallback = new FeedFallback(slot, wfList2, unionFeedAdListener, true);
            AdTypeInfo feedTypeInfo = buildAdTypeInfo(wfList2);
            if (feedTypeInfo == null) {
                return;
            }
            wfList2.remove(0);
            slot.setWf_switch("1");
            String source = feedTypeInfo.getSource();
            String unitId = feedTypeInfo.getUnitId();
            slot.setCpm(feedTypeInfo.getCpm());
            slot.setWf_sort("" + feedTypeInfo.getWf_sort());
            slot.setValid_time(feedTypeInfo.getValid_time());
            slot.setUnitId(unitId);
            loadFeedAd2(slot, source, unionFeedAdListener, feedFallback, true);
        }
    }

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadInteractionAdWf(final UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "插屏瀑布流缓存slot为空");
            return;
        }
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            return;
        }
        // Bidding interaction ads are requested first. The waterfall part is posted to the main
        // looper, so it runs after this method has returned.
        loadBiddingInteractionAds(slot);
        BLogger.d("UAD_LOG", "开始预加载插屏瀑布流");
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // A non-negative offset keeps only indices 0..wfOffset. For example, an offset of
                // 2 keeps 3 entries, and an offset of 4 over a 3-entry list keeps all 3. A
                // negative offset keeps the whole list.
                int wfOffset = WaterfallAdManager.this.getWfEndSort(slot.getSlotId());
                BLogger.d("UAD_LOG", "插屏wfOffset= " + wfOffset);
                List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
                if (wfOffset >= 0) {
                    // Take the entries up to the offset, never past the end of the list
                    int wfEndSort = wfOffset + 1;
                    for (int i = 0; i < wfEndSort; i++) {
                        if (wfEndSort <= wfList.size() || i < wfList.size()) {
                            wfList2.add(wfList.get(i));
                        }
                    }
                } else {
                    for (int offset = 0; offset < wfList.size(); offset++) {
                        wfList2.add(wfList.get(offset));
                    }
                }
                BLogger.d("UAD_LOG", "插屏wfList.size=" + wfList2.size());
                if (!WaterfallAdManager.interactionAdCache.containsKey(slot.getSlotId())) {
                    WaterfallAdManager.interactionAdCache.put(slot.getSlotId(), new ArrayList<>());
                }
                UnionInteractionAd.UnionInteractionAdListener unionInteractionAdListener = new UnionInteractionAd.UnionInteractionAdListener() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + errorCode + " : " + errorMsg);
                        WaterfallAdManager.this.retryInteractionAd(slot.getSlotId(), "-1");
                    }

                    @Override
                    public void onLoad(List<UnionInteractionAd> list) {
                        // Loaded ads are cached only when the list's first element is non-null and
                        // the slot's cache list exists.
                        if (list != null && list.get(0) != null && WaterfallAdManager.interactionAdCache.get(slot.getSlotId()) != null) {
                            for (int i = 0; i < list.size(); i++) {
                                WaterfallAdManager.interactionAdCache.get(slot.getSlotId()).add(list.get(i));
                            }
                            Collections.sort(WaterfallAdManager.interactionAdCache.get(Long.valueOf(slot.getSlotId())), new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 size = " + WaterfallAdManager.interactionAdCache.get(Long.valueOf(slot.getSlotId())).size());
                            BLogger.d("UAD_LOG", "缓存瀑布流插屏广告成功 当前cpm = " + WaterfallAdManager.interactionAdCache.get(Long.valueOf(slot.getSlotId())).get(0).getCpm());
                            WaterfallAdManager.this.retryInteractionAd(slot.getSlotId(), list.get(0).getWfSort());
                        }
                    }
                };
                InteractionWaterfall interactionBackup = new InteractionWaterfall(slot, wfList2, unionInteractionAdListener, true);
                AdTypeInfo adTypeInfo = WaterfallAdManager.this.buildAdTypeInfo(wfList2);
                if (adTypeInfo == null) {
                    return;
                }
                wfList2.remove(0);
                slot.setWf_switch("1");
                String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                slot.setCpm(adTypeInfo.getCpm());
                slot.setWf_sort("" + adTypeInfo.getWf_sort());
                slot.setValid_time(adTypeInfo.getValid_time());
                slot.setUnitId(unitId);
                // Only the interaction path copies the slot type from the type info.
                slot.setSlotType(adTypeInfo.getSt());
                // The slot is reported before the first load request is made. This applies to both
                // the interaction and splash paths.
                AdEventReporter2.reportSlot(slot, source);
                WaterfallAdManager.this.loadInteractionAd(slot, source, unionInteractionAdListener, interactionBackup, true);
            }
        });
    }

    @Override // com.lannevel.union.sdk.UnionAdManager
    public void preloadSplashAdWf(final UnionAdSlot slot, final long timeout) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "开屏瀑布流缓存slot为空");
            return;
        }
        boolean existSI = false;
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi())) {
            existSI = true;
        }
        if (!existSI) {
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载开屏瀑布流");
        List<AdSetting.Data.As.Wf.So> wfList2 = new ArrayList<>();
        for (int offset = 0; offset < wfList.size(); offset++) {
            wfList2.add(wfList.get(offset));
        }
        BLogger.d("UAD_LOG", "开屏wfList.size=" + wfList2.size());
        if (!splashAdCache.containsKey(slot.getSlotId())) {
            splashAdCache.put(slot.getSlotId(), new ArrayList<>());
        }
        if (splashAdCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> cachedAdList3 = splashAdCache.get(slot.getSlotId());
            // Feed and splash preloads are skipped as soon as one ad is cached for the slot.
            if (cachedAdList3 != null && cachedAdList3.size() > 0) {
                BLogger.d("UAD_LOG", "已存在开屏瀑布流缓存");
                return;
            }
            UnionSplashAd.UnionSplashAdListener unionSplashAdListener = new UnionSplashAd.UnionSplashAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    BLogger.e("UAD_LOG", "缓存开屏瀑布流广告失败 " + errorCode + " : " + errorMsg);
                }

                @Override
                public void onLoad(UnionSplashAd unionSplashAd) {
                    // A splash load delivers a single ad. It is appended without sorting.
                    if (WaterfallAdManager.splashAdCache.get(slot.getSlotId()) != null) {
                        WaterfallAdManager.splashAdCache.get(slot.getSlotId()).add(unionSplashAd);
                        BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + WaterfallAdManager.splashAdCache.get(Long.valueOf(slot.getSlotId())).size());
                    }
                }

                @Override
                public void onTimeout() {
                    BLogger.e("UAD_LOG", "缓存开屏瀑布流广告超时");
                }

                @Override
                public boolean isSupportZoomOut() {
                    // Cached splash ads never support zoom-out, so onZoomOut has nothing to do.
                    return false;
                }

                @Override
                public void onZoomOut() {
                }
            };
            // The same timeout is given both to the waterfall and to the first dispatch.
            SplashWaterfall splashBackup = new SplashWaterfall(slot, wfList2, unionSplashAdListener, true, timeout);
            AdTypeInfo splashTypeInfo = buildAdTypeInfo(wfList2);
            if (splashTypeInfo == null) {
                return;
            }
            wfList2.remove(0);
            slot.setWf_switch("1");
            String source = splashTypeInfo.getSource();
            String unitId = splashTypeInfo.getUnitId();
            slot.setCpm(splashTypeInfo.getCpm());
            slot.setWf_sort("" + splashTypeInfo.getWf_sort());
            slot.setValid_time(splashTypeInfo.getValid_time());
            slot.setUnitId(unitId);
            AdEventReporter2.reportSlot(slot, source);
            dispatchSplash(slot, splashTypeInfo, unionSplashAdListener, splashBackup, true, timeout);
        }
    }

    /**
     * This is a plain banner load that chooses a single source for the slot, with a BannerBackup
     * instead of a waterfall. A null slot is reported to the listener as error -1 when a listener
     * is given.
     */
    public void loadBannerAdWithListener(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
                return;
            }
            return;
        }
        slot.setWf_switch("0");
        String chooseSource = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        BLogger.d("UAD_LOG", "choose source=" + chooseSource);
        String unitId = AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), chooseSource);
        slot.setUnitId(unitId);
        BannerBackup bannerBackup = new BannerBackup(slot, listener);
        loadBannerAd2(slot, chooseSource, listener, bannerBackup, true);
    }

    /**
     * The holder creates the instance when the holder class is first initialised. The JVM
     * guarantees that this initialisation runs only once, even across threads.
     */
    private static class InstanceHolder {
        private static WaterfallAdManager instance = new WaterfallAdManager();
    }
}
