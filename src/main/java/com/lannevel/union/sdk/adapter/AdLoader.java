/*
 * Bridges union-side ad requests to the ADX tool. initSdk configures AdTool, and each load method
 * turns a UnionAdSlot into a LiquidAdSlot, calls the matching AdxManager loader and translates its
 * callbacks. Usable results are paired with an AdRecord filled from slot fields, wrapped in a
 * Union* implementation and handed to the caller's listener. Errors, empty results and placeholder
 * payloads go to the AdFallback when one is supplied, and otherwise become listener errors. The
 * loaders reach AdxManager through AdTool.getAdTool(), and initSdk is the only method here that
 * calls AdTool.initialize.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.ad.UnionFeedAdImpl;
import com.lannevel.union.sdk.ad.UnionSplashAdImpl;
import com.lannevel.union.sdk.fallback.AdFallback;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装adxSDK请求接口
 * */
public class AdLoader {

    /**
     * Packs the arguments into one AdTool configuration and starts initialization with it. pid
     * becomes the channel and did becomes the device id.
     */
    public static void initSdk(Context context, String baseUrl, UnionCustomController unionCustomController, String oaid, String did, boolean debug,
                               String pid, ReportEngine reportEngine, boolean disableMultiProcess,
                               final ConfigBackListener configBackListener) {
        // Every init argument goes straight into the builder; supportMultiProcess gets the
        // opposite of disableMultiProcess.
        AdTool.Builder builder = new AdTool.Builder()
                .setDebug(debug)
                .setChannel(pid)
                .setContext(context)
                .setBaseUrl(baseUrl)
                .setReportEngine(reportEngine)
                .supportMultiProcess(!disableMultiProcess)
                .setDeviceId(did)
                .setOaid(oaid)
                .setUnionCustomController(unionCustomController);
        // Nothing is returned; configBackListener is the only handle passed along for the
        // initialization's outcome.
        AdTool.initialize(builder.build(), configBackListener);

    }

    /**
     * 请求信息流广告
     * */
    public static void loadFeedAd4(UnionAdSlot unionAdSlot,
                                   final UnionFeedAd.UnionFeedAdListener adListener, AdFallback fallback) {
        // A null slot is reported to the listener with code -1 before any request is made; the
        // fallback is not consulted on this path.
        if (unionAdSlot == null) {
            if (adListener != null) {
                adListener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }

        Log.d("UAD_LOG", "请求Liquid信息流广告 adCount = " + unionAdSlot.getAdCount());

        // One LiquidAdSlot is built here and shared by every request in the loop below.
        LiquidAdSlot liquidAdSlot = liquidAdSlot(unionAdSlot);

        // Issues getAdCount() independent requests, each with its own callback. With adCount 3 the
        // listener can receive up to three separate onLoad or onError calls. With adCount 0 or
        // less, nothing is requested and no callback fires.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int errorCode, String message) {
                    // A fallback takes precedence over the listener: it is asked to load with
                    // fixed arguments and the listener hears nothing. Only without a fallback does
                    // the listener get the original error code and message.
                    if (fallback != null) {
                        fallback.loadSdk("__sdk__tt", "adx");
                    } else if (adListener != null) {
                        adListener.onError(errorCode, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid广告失败 " + errorCode + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidFeedAd> ads) {
                    // A null or empty list is handled like an error, except that the listener
                    // receives code -1 instead of a code from the manager.
                    if (ads == null || ads.size() == 0) {
                        if (fallback != null) {
                            fallback.loadSdk("__sdk__tt", "adx");
                        } else if (adListener != null) {
                            adListener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        LiquidFeedAd ad = ads.get(i);
                        // Null entries are skipped without any report.
                        if (ad != null) {
                            String payload = ad.getPayload();
                            ad.getUuid();

                            // Any ad with a non-empty payload ends the whole batch. The fallback
                            // loads with that payload and the ad's extra info, and the return
                            // skips onLoad, so ads already wrapped earlier in the list are
                            // dropped. For example, with [A without payload, B with payload], A is
                            // wrapped, B triggers the fallback, and the listener never gets
                            // onLoad.
                            if (!TextUtils.isEmpty(payload)) {
                                if (fallback != null) {
                                    fallback.loadSdk(payload, ad.getExtraInfo());
                                } else if (adListener != null) {
                                    adListener.onError(-1, "请求Liquid信息流广告返回占位符");
                                }
                                Log.d("UAD_LOG", "请求Liquid信息流广告返回占位符");
                                return;
                            } else {
                                // The record keeps the express view width as scale and the height
                                // as rate, alongside the slot id and the ADX source tag.
                                AdRecord record = new AdRecord(unionAdSlot.getSlotId(), "");
                                record.setScale(unionAdSlot.getExpressViewWidth());
                                record.setRate(unionAdSlot.getExpressViewHeight());
                                // 存储tagId
                                record.setTagId(unionAdSlot.getTemplate());
                                record.setSource("adx");
                                // 自渲染素材：标题、描述、图片
                                record.setTitle(ad.getTitle());
                                record.setSubtitle(ad.getDescreption());
                                record.setImage(ad.getImageUrl());

                                UnionFeedAdImpl unionFeedAd = new UnionFeedAdImpl(ads.get(i), record);
                                // Without a listener, the wrapper is still built and logged but
                                // not collected.
                                if (adListener != null) {
                                    unionAds.add(unionFeedAd);
                                }
                                Log.d("UAD_LOG", "请求Liquid信息流广告成功 " + unionFeedAd.toString());
                            }
                        }
                    }
                    // The delivered list can be empty when every entry was null; no error is
                    // raised in that case.
                    if (adListener != null) {
                        adListener.onLoad(unionAds);
                    }
                }
            });
        }
    }

    /**
     * 请求视频流广告
     * */
    public static void loadDrawVideoAd3(UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener adListener,
                                        AdFallback fallback) {
        // Same null-slot guard as the feed loader: code -1 goes to the listener and no request is
        // issued.
        if (unionAdSlot == null) {
            if (adListener != null) {
                adListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }

        Log.d("UAD_LOG", "请求Liquid视频流广告 adCount = " + unionAdSlot.getAdCount());

        LiquidAdSlot liquidAdSlot = liquidAdSlot(unionAdSlot);

        // As with feeds, each iteration is a separate request whose callback reports on its own.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int errorCode, String message) {
                    // Errors follow the feed rule: a fallback is preferred, and the listener only
                    // hears when there is no fallback.
                    if (fallback != null) {
                        fallback.loadSdk("__sdk__tt", "adx");
                    } else if (adListener != null) {
                        adListener.onError(errorCode, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + errorCode + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        if (fallback != null) {
                            fallback.loadSdk("__sdk__tt", "adx");
                        } else if (adListener != null) {
                            adListener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> unionAds = new ArrayList<>();
                     for (int i = 0; i < ads.size(); i++) {
                         LiquidDrawVideoAd ad = ads.get(i);
                         if (ad != null) {
                             String payload = ad.getPayload();
                             ad.getUuid();

                             // Unlike the feed path, a payload equal to "ownflow" is treated like
                             // an empty one, so that ad is wrapped and delivered instead of being
                             // sent to the fallback.
                             if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                                 if (fallback != null) {
                                     fallback.loadSdk(payload, ad.getExtraInfo());
                                 } else if (adListener != null) {
                                     adListener.onError(-1, "请求Liquid视频流广告返回占位符");
                                 }
                                 Log.d("UAD_LOG", "请求Liquid视频流广告返回占位符");
                                 return;
                             } else {
                                 // This record gets no tag id or text material; it holds only the
                                 // slot id, the width and height and the source.
                                 AdRecord record = new AdRecord(unionAdSlot.getSlotId(), "");
                                 record.setScale(unionAdSlot.getExpressViewWidth());
                                 record.setRate(unionAdSlot.getExpressViewHeight());
                                 record.setSource("adx");

                                 // The draw wrapper also receives the original slot, unlike the
                                 // feed wrapper.
                                 UnionDrawVideoAdImpl unionDrawAd = new UnionDrawVideoAdImpl(ads.get(i), record, unionAdSlot);
                                 if (adListener != null) {
                                     unionAds.add(unionDrawAd);
                                 }
                                 Log.d("UAD_LOG", "请求Liquid视频流流广告成功 " + unionDrawAd.toString());
                             }
                         }
                     }
                    // An empty list is delivered when every entry was null.
                    if (adListener != null) {
                        adListener.onLoad(unionAds);
                    }
                }
            });
        }
    }

    /**
     * Copies only the slot id, app info, web info and plugin flag. The reward loader builds its
     * own slot because it needs orientation and waterfall fields as well.
     */
    private static LiquidAdSlot liquidAdSlot(UnionAdSlot unionAdSlot) {
        return new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
    }

    /**
     * 请求开屏广告
     * */
    public static void loadSplashAd(UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener adListener,
                                    AdFallback fallback, long timeout) {
        // A single request; timeout is passed straight to the manager as its last argument.
        AdTool.getAdTool().getAdxManager().loadSplashAd(liquidAdSlot(unionAdSlot), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                // Error routing matches the feed loader: the fallback is used first, and the
                // listener gets the code only without one.
                if (fallback != null) {
                    fallback.loadSdk("__sdk__tt", "adx");
                } else if (adListener != null) {
                    adListener.onError(errorCode, message);
                }
                Log.e("UAD_LOG", "请求Liquid开屏广告失败 " + errorCode + " : " + message);
            }

            @Override
            public void onLoad(LiquidSplashAd ad) {
                // The loaded ad is not checked for null or payload here. It is stored on the
                // wrapper through setAdxSplashAd, and the record holds only the slot id and the
                // source.
                AdRecord record = new AdRecord(unionAdSlot.getSlotId(), "");
                record.setSource("adx");

                UnionSplashAdImpl unionSplashAd = new UnionSplashAdImpl(record, "adx");
                unionSplashAd.setAdxSplashAd(ad);
                if (adListener != null) {
                    adListener.onLoad(unionSplashAd);
                }
                Log.d("UAD_LOG", "请求Liquid开屏广告成功 " + unionSplashAd.toString());
            }
        }, timeout);
    }

    /**
     * 请求激励视频广告
     * */
    public static void loadRewardVideoAd4(UnionAdSlot unionAdSlot, final String source,
                                          final UnionRewardVideoAd.UnionRewardVideoAdListener adListener,
                                          final AdFallback fallback, final String extraInfo, final boolean isTime) {
        // Null-slot guard as in the other loaders: code -1 to the listener and no request.
        if (unionAdSlot == null) {
            if (adListener != null) {
                adListener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }

        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        // Built inline, unlike the shared helper, so that orientation is included.
        LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // Waterfall settings travel on the slot through setters. wf_sort is turned into a String
        // by concatenation, so 3 becomes "3".
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());
        liquidAdSlot.setRpm(unionAdSlot.getRpm());
        liquidAdSlot.setWf_sort(unionAdSlot.getWf_sort() + "");
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());
        // The source comes from the method argument rather than from the slot, and it is also the
        // key reported back to the fallback on failure.
        liquidAdSlot.setSource(source);
        liquidAdSlot.setIs_fs(unionAdSlot.getIs_fs());
        liquidAdSlot.setIs_force(unionAdSlot.isIs_force());
        liquidAdSlot.setUnitId(unionAdSlot.getUnitId());
        liquidAdSlot.setRty_cn(unionAdSlot.getRty_cn());
        liquidAdSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        liquidAdSlot.setReq_count(unionAdSlot.getReq_count());

        // isTime is passed to the manager, and below it also decides whether a success is counted.
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int errorCode, String message) {
                // The fallback is only used while it is not exhausted, and here it is told
                // onAdFailed(source) instead of being asked to load. An exhausted fallback lets
                // the error reach the listener.
                if (fallback != null&&!fallback.isExhausted()) {
                    fallback.onAdFailed(source);
                } else if (adListener != null) {
                    adListener.onError(errorCode, message);
                }
                Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + errorCode + " : " + message);
            }

            @Override
            public void onLoad(final LiquidRewardVideoAd ad) {
                // A null ad is treated like an error, with code -1 for the listener.
                if (ad == null) {
                    if (fallback != null&&!fallback.isExhausted()) {
                        fallback.onAdFailed(source);
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求Liquid激励视频广告无返回数据");
                    }
                    Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }

                List<String> payloads = ad.getAdxBackupList();
                String payload = ad.getPayload();
                ad.getUuid();
                BLogger.d("UAD_LOG", "choose payload="+(payloads==null?0:payloads.size()));
                // The backup list is checked before the payload, so a non-empty list wins even
                // when the payload is empty. The ad is wrapped with a width and height record and
                // handed to the fallback together with the list. Without a usable fallback the
                // listener gets an error, and the return ends handling either way.
                if (payloads != null && payloads.size() != 0) {
                    if (fallback != null&&!fallback.isExhausted()) {
                        AdRecord record = new AdRecord(unionAdSlot.getSlotId(), "");
                        record.setScale(unionAdSlot.getExpressViewWidth());
                        record.setRate(unionAdSlot.getExpressViewHeight());
                        RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(
                                ad, record
                        );
                        fallback.onCachedAds(payloads,rewardVideoAdWrapper);
                        Log.d("UAD_LOG", "backupListener1:" + fallback.getClass().getName());
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                    }
                    Log.d("UAD_LOG", "请求Liquid激励视频广告返回占位符4");
                    return;
                }
                // A real payload (not empty, not "ownflow") asks the fallback to load. No return
                // is needed because the success branch is the else.
                if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
                    if (fallback != null&&!fallback.isExhausted()) {

                        fallback.loadSdk(payload, ad.getExtraInfo());
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
                } else {
                    // Success record: besides width and height, it carries the waterfall values
                    // copied onto the slot above, so the wrapper exposes them to later code.
                    AdRecord record = new AdRecord(unionAdSlot.getSlotId(), "");
                    record.setScale(unionAdSlot.getExpressViewWidth());
                    record.setRate(unionAdSlot.getExpressViewHeight());
                    record.setCpm(unionAdSlot.getCpm());
                    // 存储ecpmValue
                    record.setEcpmValue(unionAdSlot.getRpm());
                    // 存储ecpmRank
                    record.setEcpmRank(unionAdSlot.getWf_switch());
                    // 存储wfSort
                    record.setWfSort(unionAdSlot.getWf_sort());
                    // 存储validTime
                    record.setValidTime(unionAdSlot.getValid_time());
                    record.setSource(source);
                    // Stores elapsed time rather than a timestamp. For example, if the fetch
                    // started at 10000 ms and the result arrives at 10500 ms, createdAt is 500.
                    record.setCreatedAt(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                    // Request count, retry count and the force flag are parked in the
                    // templateType, layoutType and flagD fields.
                    record.setTemplateType(unionAdSlot.getReq_count());
                    record.setLayoutType(unionAdSlot.getRty_cn());
                    record.setFlagD(unionAdSlot.isIs_force());
                    record.setApp(ad.isApp());
                    RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(
                            ad, record
                    );
                    if (adListener != null) {
                        adListener.onLoad(rewardVideoAdWrapper);
                        // The reward counter rises only when a listener received the ad and isTime
                        // is false.
                        if (!isTime) {
                            UnionRewardAdCountUtils.addRewardAdCount();
                        }

                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + rewardVideoAdWrapper.toString());
                    // The fallback is cleared after any success, whether or not it is exhausted;
                    // only a null fallback skips this.
                    if (fallback != null) {
                        fallback.clear();
                    }
                }
            }
        }, isTime);
    }
}
