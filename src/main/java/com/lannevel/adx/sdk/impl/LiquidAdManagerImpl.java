/*
 * Implements LiquidAdManager as a process-wide singleton that sits in front of the ad
 * configuration. The load methods hand the slot and listener to AdLoader together with the current
 * AdConfig. Almost every other method passes the call to AdConfig and returns a fixed fallback
 * value when no config can be obtained. The config is parsed lazily from SharedPreferences key
 * "liquid_ad_config", or from the asset ad_config.json when nothing is stored, and the result is
 * cached in adConfig; setLocalConfig nulls that cache so the next access parses again. User info
 * is cached the same way under "liquid_ad_user", and splashTimeout, set by loadSplashAd, overrides
 * the timeout getters.
 */
package com.lannevel.adx.sdk.impl;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ad.AdLoader;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.entity.UserInfo;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LiquidAdManagerImpl implements LiquidAdManager {

    /**
     * Cached parsed configuration; null means "not loaded yet", so getAdConfig re-reads storage on
     * each call until a parse yields a non-null object, and setLocalConfig resets it to null to
     * force a reload.
     */
    public AdConfig adConfig = null;
    /**
     * In-memory copy of the user info JSON, filled by getUserInfo on first use or replaced by
     * setUserInfo.
     */
    private UserInfo userInfo = null;
    /**
     * Timeout from the most recent loadSplashAd call; any non-zero value takes priority in
     * getSlotTimeout and getSlotTimeoutByWf for every slot id, not just splash slots, until a
     * later loadSplashAd passes 0.
     */
    private long splashTimeout;

    @Override
    public void loadFeedAd(LiquidAdSlot adSlot, LiquidFeedAd.FeedAdListener adListener) {
        // Unlike loadSplashAd, the config is passed on without a null check, so AdLoader receives
        // null when no context or config is available.
        AdLoader.loadFeedAd(adSlot, getAdConfig(), adListener);
    }

    @Override
    public void loadSplashAd(LiquidAdSlot adSlot, LiquidSplashAd.SplashAdListener adListener, long timeout) {
        // Stored before the config check, so even when no config exists and nothing is loaded,
        // later timeout getters still return this value.
        splashTimeout = timeout;
        // The timeout argument is not passed on; the slot wait time from the config is
        // used instead.
        if (getAdConfig() != null) {
            // Per-slot wait time read from the config; this is the value AdLoader actually uses
            // for the splash request.
            long waitTime = getAdConfig().getSlotWaitTime(adSlot.getSlotId());
            AdLoader.loadSplashAd(adSlot, getAdConfig(), adListener, waitTime);
        }
    }

    @Override
    public void loadRewardVideoAd(LiquidAdSlot adSlot, LiquidRewardVideoAd.RewardVideoAdListener adListener, boolean bid) {
        AdLoader.loadRewardVideoAd(adSlot, getAdConfig(), adListener, bid);
    }

    @Override
    public void loadDrawVideoAd(LiquidAdSlot adSlot, LiquidDrawVideoAd.DrawVideoAdListener adListener) {
        AdLoader.loadDrawVideoAd(adSlot, getAdConfig(), adListener);
    }

    /**
     * Holder-class idiom: the JVM creates the instance when InstanceHolder is first initialized,
     * which happens once and is thread-safe without explicit locking.
     */
    public static LiquidAdManagerImpl getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        private static LiquidAdManagerImpl instance = new LiquidAdManagerImpl();
    }

    @Override
    public UserInfo getUserInfo() {
        // Lazy load from preferences; an absent key yields "{}", so fromJson is always given a
        // JSON string. If fromJson returns null, the next call reads storage again.
        if (userInfo == null) {
            String myJson = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_user", "{}");
            userInfo = UserInfo.fromJson(myJson);
        }
        return userInfo;
    }

    /**
     * 读取缓存的广告配置，没有时使用 assets 中的本地配置
     */
    private AdConfig getAdConfig() {
        // Only parses when nothing is cached; after a non-null result every getter reuses the same
        // AdConfig object.
        if (adConfig == null) {
            // Without an application context no config can be read, so this returns null and every
            // getter falls back to its hard-coded default.
            if (AdTool.getAdTool().getContext() != null) {
                String json = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_config", "{}");
                // An empty value or the "{}" default means no config has been stored yet, so the
                // bundled asset file is used instead.
                if (TextUtils.isEmpty(json) || TextUtils.equals("{}", json)) {
                    json = readAssetFile("ad_config.json", AdTool.getAdTool().getContext());
                    Log.d("AdxManager", "获取本地配置: 开始解析");
                    // readAssetFile returns an empty string when the asset cannot be read, and
                    // that string is passed to AdConfig.instance unchanged.
                    adConfig = AdConfig.instance(json);
                } else {
                    adConfig = AdConfig.instance(json);
                }
            }
        }
        return adConfig;
    }

    /**
     * Reads a whole asset into one string, joining lines with no separator, so line breaks vanish,
     * which does not matter for JSON structure. Any exception is printed and swallowed, and the
     * text read up to that point (possibly empty) is returned. The reader uses the platform
     * default charset.
     */
    private static String readAssetFile(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * 设置用户信息
     */
    @Override
    public void setUserInfo(Context context, String userInfo, String from) {
        // A null context leaves both the cached and the stored user info unchanged.
        if (context == null) return;
        // The cache is replaced before the raw string is persisted, so getUserInfo returns the new
        // value immediately in this process and after a restart.
        this.userInfo = UserInfo.fromJson(userInfo);
        SharedPreferencesHelper.getInstance(context).putString("liquid_ad_user", userInfo);
        Log.d("AdxManager", "最终上报的json:" + this.userInfo);
    }

    @Override
    public boolean isSlotEnable(long slotId) {
        if (getAdConfig() != null) {
            // With no config every slot is reported as disabled.
            return getAdConfig().isSlotEnable(slotId);
        }
        return false;
    }

    @Override
    public List<Long> getFeedSlots() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedSlots();
        }
        return null;
    }

    @Override
    public String chooseAdSource(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdSource(slotId);
        }
        // Falls back to the "tt" source when no config is available.
        return "tt";
    }

    @Override
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdTypeInfo(slotId);
        }
        // Default type info when no config exists: source "tt" with video ad type "rw".
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSource("tt");
        adTypeInfo.setVideoAdType("rw");
        return adTypeInfo;
    }

    @Override
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfSoList(slotId);
        }
        return null;
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getBSoList(slotId);
        }
        return null;
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getBSoListNew(slotId);
        }
        return null;
    }

    @Override
    public int getCacheSize(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getCacheSize(slotId);
        }
        // Default cache size of 2 per slot when no config is present.
        return 2;
    }

    @Override
    public int getWfSlotType(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfSlotType(slotId);
        }
        return 0;
    }

    @Override
    public int getSlotType(long slotId, String wfType) {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotType(slotId, wfType);
        }
        return 0;
    }

    @Override
    public int getWfReqCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfReqCount(slotId);
        }
        // At least one waterfall request per slot is assumed when no config exists.
        return 1;
    }

    @Override
    public double getAvgCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAvgCpm(slotId);
        }
        return 0;
    }

    @Override
    public int getLowestCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getLowestCpm(slotId);
        }
        return 0;
    }

    @Override
    public List<Long> getSlotIdBuff() {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotIdBuff();
        }
        return null;
    }

    @Override
    public String getAdUnitId(long slotId, String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdUnitId(slotId, source);
        }
        // A missing config is reported to the tracker with error code 60004 and the source name,
        // and an empty unit id is returned; the two overloads below do the same.
        LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
        return "";
    }

    @Override
    public String getAdUnitId(long slotId, String source, String adType) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdUnitId(slotId, source, adType);
        }
        LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
        return "";
    }

    @Override
    public String getPlacementId(long slotId, String source, String adType) {
        if (getAdConfig() != null) {
            return getAdConfig().getPlacementId(slotId, source, adType);
        }
        LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
        return "";
    }

    @Override
    public boolean isLogoEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isLogoEnable();
        }
        return false;
    }

    @Override
    public boolean isWaterfullEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isWaterfullEnable();
        }
        return false;
    }

    @Override
    public boolean wfIsBd(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfIsBd(slotId);
        }
        return false;
    }

    @Override
    public boolean getIsBdingRetry(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getIsBdingRetry(slotId);
        }
        return false;
    }

    @Override
    public boolean wfIsBf(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfIsBf(slotId);
        }
        return false;
    }

    @Override
    public boolean isRetryConfig() {
        if (getAdConfig() != null) {
            return getAdConfig().isRetryConfig();
        }
        return false;
    }

    @Override
    public String getIs_tf() {
        if (getAdConfig() != null) {
            return getAdConfig().getIs_tf();
        }
        // Returned as the string "0", not a number, matching the type the config getter uses.
        return "0";
    }

    @Override
    public int getConfigDelayTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getConfigDelayTime();
        }
        return 0;
    }

    @Override
    public RfxEntity getRfxEntity() {
        if (getAdConfig() != null) {
            return getAdConfig().getRfxEntity();
        }
        return null;
    }

    @Override
    public long getHmpc() {
        if (getAdConfig() != null) {
            return getAdConfig().getHmpc();
        }
        // -1 serves as the "no value" sentinel here and in the other id getters below.
        return -1;
    }

    @Override
    public long getHighestSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getHighestSlotId();
        }
        return -1;
    }

    @Override
    public List<String> getBlackWifiList() {
        if (getAdConfig() != null) {
            return getAdConfig().getBlackWifiList();
        }
        return null;
    }

    @Override
    public String getBp() {
        if (getAdConfig() != null) {
            return getAdConfig().getBp();
        }
        return null;
    }

    @Override
    public boolean isUROIEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isUROIEnable();
        }
        return false;
    }

    @Override
    public String getUROIAppId() {
        if (getAdConfig() != null) {
            return getAdConfig().getUROIAppId();
        }
        return "";
    }

    @Override
    public int getRetryDelayTime(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getRetryDelayTime(slotId);
        }
        return 0;
    }

    @Override
    public boolean isVivoEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isVivoEnable();
        }
        return false;
    }

    @Override
    public boolean isClose() {
        if (getAdConfig() != null) {
            return getAdConfig().isClose();
        }
        return false;
    }

    @Override
    public boolean isApkInstallListReportSwitch() {
        if (getAdConfig() != null) {
            return getAdConfig().isApkInstallListReportSwitch();
        }
        return false;
    }


    @Override
    public boolean isNeed_close() {
        if (getAdConfig() != null) {
            return getAdConfig().isNeed_close();
        }
        return false;
    }

    @Override
    public List<String> getBackupSdkList(String wfType) {
        // Copies the config list into a fresh ArrayList, so callers can change the result without
        // touching the config's own list.
        List<String> result = new ArrayList<>();
        if (getAdConfig() != null) {
            result.addAll(getAdConfig().getBackupSdkList(wfType));
        } else {
            // Fallback order when there is no config: "__sdk__tt" first, then "__sdk__gdt".
            result.add("__sdk__tt");
            result.add("__sdk__gdt");
        }

        return result;
    }

    @Override
    public List<String> getFullScreenBackupSdkList(String wfType) {
        List<String> result = new ArrayList<>();
        if (getAdConfig() != null) {
            // Reads the same getBackupSdkList source as the method above, so for a given wfType
            // both methods return equal lists.
            result.addAll(getAdConfig().getBackupSdkList(wfType));
        } else {
            result.add("__sdk__tt");
            result.add("__sdk__gdt");
        }

        return result;
    }

    @Override
    public List<String> getNotSupportSdkList() {
        if (getAdConfig() != null) {
            return getAdConfig().getNotSupportSdkList();
        }
        return null;
    }

    @Override
    public void complaint() {
        if (getAdConfig() == null) {
            Log.e("AdxManager", "服务端下发配置错误");
            return;
        }
        // The activity is started from the AdTool context, which need not be an Activity;
        // FLAG_ACTIVITY_NEW_TASK below is what lets startActivity work from a non-Activity
        // context.
        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        intent.putExtra("url", getAdConfig().getComplainUrl());
        intent.putExtra("from", "complaint");
        if (getAdConfig() != null) {
            intent.putExtra("complainUrl", getAdConfig().getComplainUrl());
        }
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        // Passes the host app's package name, resolved by GlobalConfig from the same context.
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext().startActivity(intent);
    }

    @Override
    public int getFetchCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdFetchCount(slotId);
        }
        return 1;
    }

    @Override
    public int getSlotPosition(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotPosition(slotId);
        }
        return 0;
    }

    @Override
    public long getSlotTimeout(long slotId) {
        // Example: after loadSplashAd(slot, listener, 5000), this returns 5000 for any slot id;
        // with a timeout of 0 and no config it returns 3500.
        if (splashTimeout != 0) {
            return splashTimeout;
        }
        if (getAdConfig() != null) {
            return getAdConfig().getSlotTimeout(slotId);
        }
        // 3500 ms is the fallback when neither a splash timeout nor a config is available.
        return 3500;
    }

    @Override
    public long getSlotTimeoutByWf(long slotId) {
        // Same priority as getSlotTimeout: a non-zero splash timeout first, then the config's
        // waterfall timeout, then 3500 ms.
        if (splashTimeout != 0) {
            return splashTimeout;
        }
        if (getAdConfig() != null) {
            return getAdConfig().getSlotTimeoutByWf(slotId);
        }
        return 3500;
    }

    @Override
    public void setLocalConfig(String filePath) {
        // Only works in debug builds; otherwise the call does nothing.
        if (!AdTool.getAdTool().isDebug()) {
            return;
        }

        if (!TextUtils.isEmpty(filePath)) {
            // The word "reset" (in any letter case) asks AdLoader for a fresh config and clears
            // the cache, so the next access parses whatever is stored again.
            if ("reset".equalsIgnoreCase(filePath)) {
                AdLoader.uploadConfig((ConfigBackListener) null);
                adConfig = null;
                return;
            }
            File file = new File(filePath);
            // A path that does not exist is ignored, and the current config stays in effect.
            if (file.exists()) {
                Log.d("AdxManager", "载入本地广告配置文件: " + filePath);
                StringBuilder json = new StringBuilder();
                try {
                    FileInputStream is = new FileInputStream(file);
                    // The file is decoded as UTF-8, and lines are joined without separators, as in
                    // readAssetFile.
                    InputStreamReader isr = new InputStreamReader(is, "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        json.append(line);
                    }
                    br.close();
                    Log.d("AdxManager", "本地广告配置json: " + json.toString());
                    // The file contents overwrite the stored config under the same key that
                    // getAdConfig reads.
                    SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_config", json.toString());
                    // The cache is cleared only after the new JSON is stored, so the next
                    // getAdConfig call parses the file contents.
                    adConfig = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setDevMode(boolean isDevMode) {
        // Writes a static field on AdLoader, so the flag applies to every load made afterwards,
        // not just to this instance.
        AdLoader.devMode = isDevMode;
    }

    @Override
    public int getPreAdIndex(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getPreAdIndex(slotId);
        }
        // -1 here and in getPreAdCount means the config gives no pre-load value.
        return -1;
    }

    @Override
    public int getPreAdCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getPreAdCount(slotId);
        }
        return -1;
    }

    @Override
    public long getBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingSlotId();
        }
        return -1;
    }

    @Override
    public void uploadConfig(ConfigBackListener listener) {
        AdLoader.uploadConfig(listener);
    }

    @Override
    public Map<String, String> getAppIds() {
        if (getAdConfig() != null) {
            return getAdConfig().getAppIds();
        }
        return null;
    }

    @Override
    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String wfSo) {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingDataReportSwitch(wfSo);
        }
        return null;
    }

    @Override
    public long getOtherAdSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getOtherAdSlotId();
        }
        return -1;
    }

    @Override
    public int getTestNumber() {
        if (getAdConfig() != null) {
            return getAdConfig().getTestNumber();
        }
        return 0;
    }

    @Override
    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingRequestControl();
        }
        return null;
    }

    @Override
    public AdSetting.Data.As.Brc.Sw chooseRandSource(String wfType) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseRandSource(wfType);
        }
        return null;
    }

    @Override
    public String getVersionName() {
        // A fixed version string, returned whether or not a config is loaded.
        return "3.0.6";
    }
}
