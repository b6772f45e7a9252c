/*
 * Turns ad lifecycle moments into named analytics events, each a string-to-string map passed to
 * ReportHandler.onEvent. These moments include fill, show, impression, click, install, reward,
 * close, timeouts, errors and bidding comparisons. Most methods start from buildParams, which
 * flattens an AdRecord plus device and keyboard state into one map (an empty map for null), then
 * add event-specific keys. Slot reporting shares WaterfallAdManager.adSlotCache: cacheSlot queues
 * slots per slot id, and reportUnionSlots later flushes each list as one joined unit-id string and
 * clears it. Impression and click events also notify AdShowHelper, and a click queues the ad's
 * package with InstalledReceiver.
 */
package com.lannevel.union.sdk.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.DeviceInfo2;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.adapter.AdShowHelper;
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.utils.JsonUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods; the mutable state it touches is the shared slot cache in
 * WaterfallAdManager and the AdRecord fields set by the two timeout reporters.
 */
public class AdEventReporter2 {

    public static void reportReward(AdRecord info) {
        // Sends only the buildParams keys; reportRewardDetail posts the same event name with extra
        // reward fields.
        ReportHandler.onEvent("ad_reward", buildParams(info));
    }

    public static void reportDownloadStart(AdRecord record) {
        ReportHandler.onEvent("ad_download_start", buildParams(record));
    }

    public static void reportClose(AdRecord info) {
        ReportHandler.onEvent("ad_close", buildParams(info));
    }

    public static void reportInstalled(AdRecord adRecord) {
        Map<String, String> params = buildParams(adRecord);
        // Shares the "ad_installed" event with reportInstalledOff, which sends "0"; install_sr is
        // what tells the two apart.
        params.put("install_sr", "1");
        ReportHandler.onEvent("ad_installed", params);
    }

    public static void reportImpress(AdRecord adRecord) {
        ReportHandler.onEvent("ad_impress", buildParams(adRecord));
        // Passing true marks this as an impression; reportClick passes false to the same helper.
        AdShowHelper.reportAdEvent(adRecord, true);
        if (adRecord != null) {
            // The null check guards only this step; scene type 3 is the only one that gets the
            // extra reward tips view.
            if (adRecord.getSlotType() == 3) {
                ViewUtils.addRewardViewTips();
            }
        }
    }

    public static void reportBlackWifiList() {
        ReportHandler.onEvent("black_wifi_list", new HashMap<String, String>());
    }

    public static void reportFillSame(AdRecord adRecord) {
        ReportHandler.onEvent("ad_fill_same", buildParams(adRecord));
    }

    public static void reportReloadConfig() {
        // With null, buildParams returns an empty map, so this event carries no fields.
        ReportHandler.onEvent("ad_reload_config", buildParams(null));
    }

    public static void reportAdErrorBySlotId(long slotId, String source, int errorCode, String errorMessage) {
        // Starts from an empty map, so only the four keys below are sent.
        Map<String, String> params = buildParams(null);
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        ReportHandler.onEvent("ad_error", params);
    }

    public static void reportPbStatus(Intent intent, String value) {
        // Built from scratch rather than via buildParams, so no ad or device fields are attached.
        Map<String, String> params = new HashMap<>();
        if (intent != null && intent.getData() != null)
            params.put("dataUrl", intent.getData().toString());
        // Checked apart from the data check because an intent without data still yields a "type"
        // entry, which may itself be null.
        if (intent != null)
            params.put("type", intent.getType());
        params.put("pb_pg", value);
        ReportHandler.onEvent("pb_status", params);
    }

    /**
     * Flushes queued slots from WaterfallAdManager.adSlotCache as "ad_real_slot_union" events.
     * With a slot, only that slot id's list is sent and cleared; with null, each non-empty list is
     * sent as its own event. Unit ids are joined with a trailing comma, e.g. units "u1" and "u2"
     * give "u1,u2,". Any exception becomes an "ad_real_slot_union_error" event carrying its
     * message.
     */
    public static void reportUnionSlots(UnionAdSlot slot) {
        try {
            if (slot != null) {
                // The list must exist and be non-empty; otherwise nothing is sent and the cache is
                // left untouched.
                if (WaterfallAdManager.adSlotCache.containsKey(slot.getSlotId()) &&
                        WaterfallAdManager.adSlotCache.get(slot.getSlotId()) != null &&
                        WaterfallAdManager.adSlotCache.get(slot.getSlotId()).size() > 0) {
                    Map<String,String> params = new HashMap<>();
                    params.put("is_fs", slot.getIs_fs());
                    params.put("slot_id", String.valueOf(slot.getSlotId()));
                    params.put("is_tf",AdTool.getAdTool().getAdxManager().getIs_tf());
                    params.put("wf_switch",slot.getWf_switch());
                    params.put("wf_sort",slot.getWf_sort());
                    params.put("rty_cn",""+slot.getRty_cn());
                    StringBuilder unitIds = new StringBuilder();
                    // The loop condition repeats the cache lookup on every pass, so iteration
                    // stops if the entry is removed or set to null meanwhile.
                    for (int i = 0; WaterfallAdManager.adSlotCache.containsKey(slot.getSlotId()) && WaterfallAdManager.adSlotCache.get(slot.getSlotId()) != null && i < WaterfallAdManager.adSlotCache.get(slot.getSlotId()).size(); i++) {
                        unitIds.append(WaterfallAdManager.adSlotCache.get(slot.getSlotId()).get(i).getUnitId());
                        unitIds.append(",");
                    }
                    if (!TextUtils.isEmpty(unitIds.toString())) {
                        params.put("unitId_list", unitIds.toString());
                        ReportHandler.onEvent("ad_real_slot_union", params);
                        // Clearing empties the list in place after the send, so the next flush for
                        // this slot id starts fresh while the map entry stays.
                        WaterfallAdManager.adSlotCache.get(slot.getSlotId()).clear();
                    }
                }
            } else {
                // One params map is reused across entries; unitId_list, slot_id and is_fs are all
                // overwritten per event, so no key carries over from the previous slot.
                Map<String,String> params = new HashMap<>();
                StringBuilder unitIds = new StringBuilder();
                for (Map.Entry<Long, List<UnionAdSlot>> entry : WaterfallAdManager.adSlotCache.entrySet()) {
                    List<UnionAdSlot> list = entry.getValue();
                    if(list != null && list.size() > 0){
                        long slotId = entry.getKey();
                        String isFs = "0";
                        for (int i = 0; i < list.size(); i++) {
                            unitIds.append(list.get(i).getUnitId());
                            unitIds.append(",");
                            // is_fs ends up as the value of the last slot in the list.
                            isFs = list.get(i).getIs_fs();
                        }
                        if (!TextUtils.isEmpty(unitIds.toString())) {
                            params.put("unitId_list", unitIds.toString());
                            params.put("slot_id", ""+slotId);
                            params.put("is_fs", isFs);
                            ReportHandler.onEvent("ad_real_slot_union", params);
                            list.clear();
                            // Resetting the builder keeps one slot's unit ids out of the next
                            // slot's event.
                            unitIds.setLength(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("errorMsg", e.getMessage());
            ReportHandler.onEvent("ad_real_slot_union_error", params);
        }
    }

    /**
     * Skips slots with rty_cn 1 and bidding, high or other-ad slots; every other non-null slot
     * produces an "ad_slot" event.
     */
    public static void reportSlot(UnionAdSlot slot, String source) {
        if (slot != null && slot.getRty_cn() != 1 &&
                !slot.isBiddingSlot() && !slot.isHigh() && !slot.isOtherAD()) {
            Map<String, String> params = new HashMap<>();
            params.put("is_fs", slot.getIs_fs());
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("ad_count", String.valueOf(slot.getAdCount()));
            params.put("source", source);
            params.put("wf_switch",slot.getWf_switch());
            params.put("wf_sort",slot.getWf_sort());
            params.put("is_tf",AdTool.getAdTool().getAdxManager().getIs_tf());
            // rpm is sent as cpm only when source is "adx" or "ctest" (any case) and rpm isn't
            // "0"; e.g. source "adx" with rpm "12" sends "12", while source "gdt", or rpm "0",
            // sends getCpm().
            params.put("cpm", ((!"adx".equalsIgnoreCase(source) && !"ctest".equalsIgnoreCase(source)) || "0".equals(slot.getRpm())) ? slot.getCpm() : slot.getRpm());
            params.put("req_count", ""+slot.getReq_count());
            ReportHandler.onEvent("ad_slot", params);
        }
    }

    public static void ignoreSlotCount(UnionAdSlot slot,String source, int count){
    }

    public static void reportAdErrorWithSlot(UnionAdSlot realAdSlot, String source, int errorCode, String errorMessage) {
        // Empty base map; slot id and unit id are added only when a slot is given, but source,
        // error fields and cpm are always put, with cpm null when there is no slot.
        Map<String, String> params = buildParams(null);
        if (realAdSlot != null) {
            params.put("slot_id", String.valueOf(realAdSlot.getSlotId()));
            params.put("unitId", realAdSlot.getUnitId());
        }
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        params.put("cpm", realAdSlot != null ? realAdSlot.getCpm() : null);
        ReportHandler.onEvent("ad_error", params);
    }


    /**
     * Either queues a slot for a later batched flush by reportUnionSlots or reports it at once via
     * reportRealSlot. Queueing needs is_cache true and wf_switch other than "2"; otherwise the
     * slot is reported immediately. Exceptions are swallowed, so a failed queue or report sends
     * nothing and leaves no trace.
     */
    public static void cacheSlot(UnionAdSlot slot, String source, boolean is_cache) {
        if (slot != null) {
            try {
                if (is_cache && !"2".equals(slot.getWf_switch())) {
                    if (WaterfallAdManager.adSlotCache.containsKey(slot.getSlotId()) && WaterfallAdManager.adSlotCache.get(slot.getSlotId()) != null) {
                        // Later entries for a slot id are stored via slot.clone(), while the first
                        // entry, added below, is the caller's own object.
                        WaterfallAdManager.adSlotCache.get(slot.getSlotId()).add(slot.clone());
                    } else {
                        // A missing or null list for the slot id is replaced with a new one
                        // holding this slot.
                        List<UnionAdSlot> list = new ArrayList<>();
                        list.add(slot);
                        WaterfallAdManager.adSlotCache.put(slot.getSlotId(), list);
                    }
                }else {
                    reportRealSlot(slot, source);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void reportFill(AdRecord info) {
        ReportHandler.onEvent("ad_fill", buildParams(info));
    }

    public static void reportExposure(AdRecord info, long exposureTime) {
        Map<String, String> params = buildParams(info);
        params.put("exposure_time", String.valueOf(exposureTime));
        ReportHandler.onEvent("ad_exposure", params);
    }

    /**
     * Sends "ad_reward" like reportReward but adds exposure and reward fields, with extraInfo
     * turned into JSON by JsonUtils; reportRewardAdvanced builds the identical map under
     * "ad_reward_advanced".
     */
    public static void reportRewardDetail(AdRecord info, long exposureTime, boolean rewardVerify, int rewardType, Bundle extraInfo) {
        Map<String, String> params = buildParams(info);
        params.put("exposureTime", exposureTime + "");
        params.put("rewardType", rewardType + "");
        params.put("rewardVerify", rewardVerify + "");
        params.put("extraInfo", JsonUtils.getJson(extraInfo));
        ReportHandler.onEvent("ad_reward", params);
    }

    public static void reportOldReward(AdRecord info, long exposureTime, boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        Map<String, String> params = buildParams(info);
        params.put("exposureTime", exposureTime + "");
        params.put("rewardAmount", rewardAmount + "");
        params.put("rewardVerify", rewardVerify + "");
        // Concatenation with "" turns a null rewardName into the text "null", while errorMsg below
        // is stored as given and may be null.
        params.put("rewardName", rewardName + "");
        params.put("errorCode", errorCode + "");
        params.put("errorMsg", errorMsg);
        ReportHandler.onEvent("ad_old_reward", params);
    }

    public static void reportNoShow(AdRecord info, String noshowSource) {
        // No buildParams here; only the no-show source and, when a record exists, its slot id are
        // sent.
        Map<String, String> params = new HashMap<>();
        params.put("source", noshowSource);
        if (info != null)
            params.put("slot_id", String.valueOf(info.getSlotId()));
        ReportHandler.onEvent("ad_no_show", params);
    }

    public static void reportGdtNoShow(RewardVideoAD data) {
        // Reports only ads that exist and are no longer valid, so isValid below is always "false".
        if (data == null || data.isValid()) return;

        Map<String, String> params = new HashMap<>();
        params.put("source", "gdt");
        params.put("isValid", data.isValid() + "");
        params.put("ecpm", data.getECPM() + "");
        params.put("adNetWorkName", data.getAdNetWorkName() + "");
        ReportHandler.onEvent("ad_no_show", params);
    }

    /**
     * Reports "ad_show_timeout" for a reward video, splash, full-screen video or plain AdRecord.
     * For wrapped ads the wrapper's cache time is copied into the record's ecpm score, which
     * buildParams sends as cache_time. The instanceof checks run in turn and a later match
     * replaces info; an unmatched type leaves info null and sends an empty map. Any exception is
     * swallowed and no event is sent.
     */
    public static void reportShowTimeout(Object data) {
        try {
            AdRecord info = null;
            if (data != null && data instanceof UnionRewardVideoAd) {
                info = ((UnionRewardVideoAd) data).getAdInfo();
                String cacheTime = ((UnionRewardVideoAd) data).getCacheTime();
                info.setEcpmScore(cacheTime);
                BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId() + " source:" + info.getSource() + " cpm:" + info.getEcpmValue() + " unitId:" + info.getUnitId() + " cacheTime:" + info.getEcpmScore());
            }
            if (data != null && data instanceof UnionSplashAd) {
                info = ((UnionSplashAd) data).getAdInfo();
                if (info != null)
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId());
                info.setEcpmScore(((UnionSplashAd) data).getCacheTime());
            }
            if (data != null && data instanceof UnionFullScreenVideoAd) {
                info = ((UnionFullScreenVideoAd) data).getAdInfo();
                if (info != null)
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId());
                info.setEcpmScore(((UnionFullScreenVideoAd) data).getCacheTime());
            }
            // A plain AdRecord is reported as is, with no cache time copied in.
            if (data != null && data instanceof AdRecord) {
                info = (AdRecord) data;
                if (info != null)
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId());
            }
            ReportHandler.onEvent("ad_show_timeout", buildParams(info));
        } catch (Exception e) {
        }
    }

    public static void reportPbStart(String reference) {
        Map<String, String> params = new HashMap<>();
        params.put("pb_pg", reference);
        ReportHandler.onEvent("pb_start", params);
    }

    /**
     * result is sent as text in init_success, e.g. 1 becomes "1".
     */
    public static void reportInit(String source, int result, String msg) {
        Map<String, String> params = buildParams(null);
        params.put("source", source);
        params.put("init_success", String.valueOf(result));
        params.put("error_message", msg);
        ReportHandler.onEvent("ad_init", params);
    }

    /**
     * Posts an event named by error_name rather than a fixed name, carrying the record's fields,
     * slot id, bidding source and details of the compared ad. The catch only ends the collection
     * of compare fields, so whatever was gathered before an exception is still sent.
     */
    public static void reportBiddingCompare(String biddingSource, long slotId, AdRecord myRecord, Object compareData, String error_name) {
        Map<String, String> params = buildParams(myRecord);
        params.put("slot_id", slotId + "");
        params.put("third_bidding_source", biddingSource);
        try {
            if (compareData == null) {
                // With nothing to compare, the slot's average cpm from the adx manager is used.
                params.put("compare_cpm", AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) + "");
            } else {
                if (compareData instanceof UnionRewardVideoAd) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) compareData).getAdInfo().getSlotId());
                    // An ecpm value of exactly "1" is replaced by the slot's lowest cpm when that
                    // is positive; e.g. "1" with lowest 30 sends "30", "1" with lowest 0 sends
                    // "1", and "45" is sent unchanged.
                    String cpm = "1".equals(((UnionRewardVideoAd) compareData).getAdInfo().getEcpmValue()) && lowestCpm > 0 ? lowestCpm + "" : ((UnionRewardVideoAd) compareData).getAdInfo().getEcpmValue();
                    params.put("compare_cpm", cpm);
                    params.put("compare_unitId", ((UnionRewardVideoAd) compareData).getAdInfo().getUnitId());
                    params.put("compare_cpm_create", ((UnionRewardVideoAd) compareData).getAdInfo().getEcpmRaw());
                    params.put("compare_source_create", ((UnionRewardVideoAd) compareData).getAdInfo().getCpmText());
                }else if (compareData instanceof UnionInteractionAd){
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) compareData).getAdInfo().getSlotId());
                    String cpm = "1".equals(((UnionInteractionAd) compareData).getAdInfo().getEcpmValue()) && lowestCpm > 0 ? lowestCpm + "" : ((UnionInteractionAd) compareData).getAdInfo().getEcpmValue();
                    params.put("compare_cpm", cpm);
                    AdRecord adRecord = ((UnionInteractionAd) compareData).getAdInfo();
                    params.put("compare_unitId",adRecord.getUnitId());
                }else if (compareData instanceof UnionSplashAd){
                    // Splash ads skip the lowest-cpm substitution and send their ecpm value
                    // directly.
                    params.put("compare_cpm", ((UnionSplashAd) compareData).getAdInfo().getEcpmValue());
                    AdRecord adRecord = ((UnionSplashAd) compareData).getAdInfo();
                    params.put("compare_unitId",adRecord.getUnitId());
                }
            }
        } catch (Exception e) {
        }
        ReportHandler.onEvent(error_name, params);

    }

    public static void reportThirdBiddingError(String biddingSource, long slotId, String error_name, String msg) {
        // Standalone map keyed with slotId in camelCase rather than slot_id, and no record fields.
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        params.put("slotId", slotId + "");
        params.put("errName", error_name);
        params.put("third_bidding_source", biddingSource);
        ReportHandler.onEvent("third_bidding_error", params);

    }


    public static void reportIsValid(boolean valid, AdRecord record) {
        Map<String, String> params = new HashMap<>();
        // source is fixed to "gdt" whatever the record's own source.
        params.put("source", "gdt");
        params.put("isValid", valid + "");
        if (record != null) {
            params.put("unit_id", record.getUnitId());
            params.put("slot_id", record.getSlotId() + "");
        }
        ReportHandler.onEvent("ad_isValid", params);
    }

    public static void reportInstallStart(AdRecord record) {
        ReportHandler.onEvent("ad_install_start", buildParams(record));
    }

    public static void reportClick(AdRecord record) {
        Map<String, String> params = buildParams(record);
        // The click queues the ad's package with InstalledReceiver before the event is sent; a
        // null record still produces an "ad_click" event with empty params.
        if (record != null) {
            String pkg = record.getPackageName();
            Log.d("UAD_LOG", "点击了广告,准备加入安装队列 " + pkg);
            InstalledReceiver.enqueueInstall(pkg, record);
        }
        ReportHandler.onEvent("ad_click", params);
        AdShowHelper.reportAdEvent(record, false);
    }

    /**
     * 构建通用上报参数，info 为空时返回空 map
     */
    private static Map<String, String> buildParams(AdRecord info) {
        // HashMap accepts null values, so getters returning null are stored as null entries rather
        // than skipped.
        Map<String, String> params = new HashMap<>();
        if (info != null) {
            //客户端展示的广告信息
            params.put("is_fs", info.getPrice());
            params.put("slot_id", String.valueOf(info.getSlotId()));
            params.put("source", info.getSource());
            params.put("uuid", info.getUuid());
            params.put("is_force", "" + info.isFlagD());
            params.put("unitId", info.getUnitId());
            params.put("scene", String.valueOf(info.getSlotType()));
            params.put("origin", info.getOrigin());

            //上报数据
            params.put("app_info", info.getAppInfo());
            params.put("web_info", info.getWebInfo());
            params.put("download_pkg_name", info.getPackageName());
            params.put("download_app_name", info.getAppName());
            params.put("link", info.getLink());
            params.put("title", info.getTitle());
            params.put("is_app", String.valueOf(info.isApp()));
            params.put("video_duration", String.valueOf(info.getVideoDuration()));
            params.put("img", info.getImage());
            params.put("video", info.getVideo());
            params.put("type", String.valueOf(info.getOperationType()));
            params.put("ecpm", String.valueOf(info.getProType()));
            params.put("ecpm_level", info.getEcpmLevel());
            params.put("wf_sort", info.getWfSort());
            params.put("wf_switch", info.getEcpmRank());
            params.put("cpm", info.getEcpmValue());
            params.put("req_count", ""+info.getTemplateType());
            params.put("cache_time", info.getEcpmScore());
            params.put("app_category_name", info.getCategory());
            params.put("demoUrl", info.getDemoUrl());
            params.put("ad_company", info.getCorporationName());
            // Computed from the app context on every call, unlike isWifiProxy below, which reads a
            // stored DeviceInfo2 field.
            params.put("wifi_proxy", "" + DeviceInfo2.checkWifiProxy(AdTool.getAdTool().getContext()));
            // resp_time is sent only for a positive creation time, so 0 or a negative value omits
            // the key.
            if (info.getCreatedAt() > 0) {
                params.put("resp_time", "" + info.getCreatedAt());
            }
            // Only "ymb" sources (any case) carry the description as ymb_source.
            if ("ymb".equalsIgnoreCase(info.getSource())) {
                params.put("ymb_source", info.getDescription());
            }
            params.put("rty_cn", "" + info.getLayoutType());
            params.put("request_id", info.getRequestId());
            params.put("tag_id", info.getTagId());
            params.put("is_high_ad", "" + info.isFlagC());
            params.put("origin_slotId", "" + info.getExpireTime());
            params.put("ad_cache_num", "" + info.getExtraType());
            //防作弊字段
            params.put("isUserUsbDebug", "" + DeviceInfo2.isUserUsbDebug);
            params.put("serviceCounts", DeviceInfo2.serviceCounts + "");
            params.put("isHook", DeviceInfo2.isHook + "");
            params.put("isEmulator", DeviceInfo2.isEmulator + "");
            params.put("isRunningInVirtualApk", DeviceInfo2.isRunningInVirtualApk + "");
            params.put("isWifiProxy", DeviceInfo2.isWifiProxy + "");
            params.put("isVPN", DeviceInfo2.isVPN + "");
            params.put("isXposedExistAndDisableIt", DeviceInfo2.isXposedExistAndDisableIt + "");
            params.put("isRoot", DeviceInfo2.isRoot + "");
            params.put("is_tf",AdTool.getAdTool().getAdxManager().getIs_tf());
            params.put("gdt_ad_type",""+info.getGdtAdType());
            params.put("pro_type",""+info.getAdCount());
            // is_hu carries the current value of WaterfallAdManager.initialized.
            params.put("is_hu",""+WaterfallAdManager.initialized);
            params.put("show_keyboard_num",""+SoftKeyboardUtil.getInstance().getShowKeyboardNum());
            params.put("show_keyboard_num_2",""+SoftKeyboardUtil.getInstance().getShowKeyboardNum2());
            params.put("show_keyboard_height",""+SoftKeyboardUtil.getInstance().getShowKeyboardNum2());
        }
        return params;
    }

    public static void reportSkip(AdRecord record) {
        ReportHandler.onEvent("ad_skip", buildParams(record));
    }

    public static void reportDialogDownloadClick() {
        ReportHandler.onEvent("ad_dialog_download_btn_click", new HashMap<String, String>());
    }

    /**
     * Reports one slot at once as "ad_real_slot", filtering only on null; cacheSlot calls it when
     * queueing doesn't apply. The cpm/rpm choice matches reportSlot.
     */
    public static void reportRealSlot(UnionAdSlot slot, String source) {
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("is_fs", slot.getIs_fs());
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
            params.put("ad_count", String.valueOf(slot.getAdCount()));
            params.put("source", source);
            params.put("is_tf",AdTool.getAdTool().getAdxManager().getIs_tf());
            params.put("cpm", ((!"adx".equalsIgnoreCase(source) && !"ctest".equalsIgnoreCase(source)) || "0".equals(slot.getRpm())) ? slot.getCpm() : slot.getRpm());
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("rty_cn", "" + slot.getRty_cn());
            ReportHandler.onEvent("ad_real_slot", params);
        }
    }

    public static void reportDropThird(UnionAdSlot slot, String source, int errorCode, String errorMessage) {
        // Only error code 20001 with a non-empty message lacking the given Chinese phrase is
        // reported; every other error returns without an event.
        if (errorCode == 20001 && !TextUtils.isEmpty(errorMessage) && !errorMessage.contains("设置了底价")) {
            Map<String, String> params = buildParams(null);
            if (slot != null) {
                params.put("slot_id", String.valueOf(slot.getSlotId()));
                params.put("unitId", slot.getUnitId());
            }
            params.put("source", source);
            params.put("error_code", String.valueOf(errorCode));
            params.put("error_message", errorMessage);
            params.put("cpm", slot != null ? slot.getCpm() : null);
            ReportHandler.onEvent("ad_drop_thrid", params);
        }
    }

    public static void reportShow(AdRecord info) {
        Map<String, String> params = buildParams(info);
        // bx_info is added only when non-empty, so ads without it send just the buildParams keys.
        if (info != null && !TextUtils.isEmpty(info.getBxInfo())) {
            params.put("bx_info", info.getBxInfo());
        }
        ReportHandler.onEvent("ad_show", params);
    }

    public static void reportRewardAdvanced(AdRecord info, long exposureTime, boolean rewardVerify, int rewardType, Bundle extraInfo) {
        Map<String, String> params = buildParams(info);
        params.put("exposureTime", exposureTime + "");
        params.put("rewardType", rewardType + "");
        params.put("rewardVerify", rewardVerify + "");
        params.put("extraInfo", JsonUtils.getJson(extraInfo));
        ReportHandler.onEvent("ad_reward_advanced", params);
    }

    /**
     * Works like reportShowTimeout but sends "ad_cache_timeout" and also accepts
     * UnionInteractionAd, copying each wrapper's cache time into the record so it reaches
     * cache_time.
     */
    public static void reportCacheTimeout(Object data) {
        try {
            AdRecord info = null;
            if (data != null && data instanceof UnionRewardVideoAd) {
                info = ((UnionRewardVideoAd) data).getAdInfo();
                if(info != null)
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId());
                String cacheTime = ((UnionRewardVideoAd) data).getCacheTime();
                info.setEcpmScore(cacheTime);
            }
            if (data != null && data instanceof UnionSplashAd) {
                info = ((UnionSplashAd) data).getAdInfo();
                if(info != null)
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId());
                String cacheTime = ((UnionSplashAd) data).getCacheTime();
                info.setEcpmScore(cacheTime);
            }
            if (data != null && data instanceof UnionFullScreenVideoAd) {
                info = ((UnionFullScreenVideoAd) data).getAdInfo();
                if(info != null)
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId());
                String cacheTime = ((UnionFullScreenVideoAd) data).getCacheTime();
                info.setEcpmScore(cacheTime);
            }
            if (data != null && data instanceof AdRecord) {
                info = (AdRecord) data;
                if(info != null)
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId());
            }
            if (data != null && data instanceof UnionInteractionAd){
                info = ((UnionInteractionAd) data).getAdInfo();
                if(info != null)
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:" + info.getSlotId());
                String cacheTime = ((UnionInteractionAd) data).getCacheTime();
                info.setEcpmScore(cacheTime);
            }
            ReportHandler.onEvent("ad_cache_timeout", buildParams(info));
        }catch (Exception e){
        }

    }

    public static void reportComplete(AdRecord info) {
        ReportHandler.onEvent("ad_complete", buildParams(info));
    }


    public static void reportInstalledOff(AdRecord adRecord) {
        Map<String, String> params = buildParams(adRecord);
        // Same event as reportInstalled; "0" here versus "1" there is the only difference.
        params.put("install_sr", "0");
        ReportHandler.onEvent("ad_installed", params);
    }

    public static void reportTimeout(AdRecord record) {
        // The event name is "ad_timeover", distinct from the show and cache timeout events.
        ReportHandler.onEvent("ad_timeover", buildParams(record));
    }
}
