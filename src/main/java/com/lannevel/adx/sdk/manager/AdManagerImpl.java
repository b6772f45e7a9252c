/*
 * Holds the process-wide ad configuration and answers every slot and source query from it, with
 * fixed defaults when no configuration loads. Each query goes through getAdConfig. On first use it
 * parses the config JSON cached in SharedPreferences, or the bundled ad_config.json asset when
 * nothing is stored, and keeps the result in adConfig until that is cleared. setLocalConfig clears
 * adConfig so the next query parses again. Ad loading is handed to RewardVideoLauncher.
 * loadSplashAd also records a timeout that then takes precedence over the configured slot
 * timeouts.
 */
package com.lannevel.adx.sdk.manager;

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
import com.lannevel.adx.sdk.ad.RewardVideoLauncher;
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

/**
 * 广告配置，全局唯一
 */
public final class AdManagerImpl implements LiquidAdManager {

    /**
     * The cached parse result. Null makes the next getAdConfig call parse again. It is public, so
     * code outside this class can also replace or clear it.
     */
    public AdConfig adConfig = null;
    private UserInfo userInfo = null;
    /**
     * Zero means no override. Every loadSplashAd call writes it and nothing else resets it. After
     * a splash load with a nonzero timeout, getSlotTimeout and getSlotTimeoutByWf return that
     * value for every slot id until another splash load passes 0.
     */
    private long slotTimeoutOverride;


    @Override
    public void loadFeedAd(LiquidAdSlot slot, LiquidFeedAd.FeedAdListener callback) {
        // The feed, draw video and reward video loads pass getAdConfig() through even when it is
        // null. Only loadSplashAd checks it first.
        RewardVideoLauncher.loadFeedAd(slot, getAdConfig(), callback);
    }

    @Override
    public void loadSplashAd(LiquidAdSlot slot, LiquidSplashAd.SplashAdListener callback, long slotTimeout) {
        slotTimeoutOverride = slotTimeout;
        // The config is loaded lazily here. If none can be loaded, no request is made and the
        // callback is never called.
        if (getAdConfig() != null) {
            // The wait time is looked up per slot in the config, independent of the slotTimeout
            // override recorded above.
            long waitTime = adConfig.getSlotWaitTime(slot.getSlotId());//获取该广告位的等待时间
            RewardVideoLauncher.loadSplashAd(slot, adConfig, callback, waitTime);
        }
    }

    @Override
    public void loadDrawVideoAd(LiquidAdSlot slot, LiquidDrawVideoAd.DrawVideoAdListener callback) {
        RewardVideoLauncher.loadDrawVideoAd(slot, getAdConfig(), callback);
    }

    @Override
    public void loadRewardVideoAd(LiquidAdSlot slot, LiquidRewardVideoAd.RewardVideoAdListener callback, boolean isWattingResult) {
        RewardVideoLauncher.loadRewardVideoAd(slot, getAdConfig(), callback, isWattingResult);
    }


    /**
     * Returns the single shared instance. InstanceHolder is initialised only on the first call, so
     * construction is lazy, and JVM class initialisation makes it happen once.
     */
    public static AdManagerImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static final class InstanceHolder {
        private static AdManagerImpl INSTANCE = new AdManagerImpl();
    }

    /**
     * 获取用户信息
     */
    @Override
    public UserInfo getUserInfo() {
        // Parsed once from the stored user JSON, using "{}" when nothing is stored. Later calls
        // return the cached object until setUserInfo replaces it.
        if (userInfo == null) {
            String json = SharedPreferencesHelper.getInstance(AdTool.getAdTool()
                    .getContext()).getString("liquid_ad_user", "{}");
            userInfo = UserInfo.fromJson(json);
        }
        return userInfo;
    }

    /**
     * 获取广告配置
     */
    private AdConfig getAdConfig() {
        // Reloads only while nothing is cached and AdTool has a context. Without a context it
        // returns the current value, which stays null.
        if (adConfig == null && AdTool.getAdTool().getContext() != null) {//如果没有就尝试从本地读取
            String configJson = SharedPreferencesHelper.getInstance(AdTool.getAdTool()
                    .getContext()).getString("liquid_ad_config", "{}");
            // An empty or "{}" stored value means no server config has been saved, so the bundled
            // asset is parsed instead. The asset JSON is not written back to preferences, so each
            // new process parses the asset again until real config is stored.
            if (TextUtils.isEmpty(configJson) || TextUtils.equals("{}", configJson)) {
                //尝试读取assets文件的配置数据
                configJson = readAsset("ad_config.json", AdTool.getAdTool()
                        .getContext());
                Log.d("AdxManager", "获取本地配置: 开始解析");
                adConfig = AdConfig.instance(configJson);
            } else {
                adConfig = AdConfig.instance(configJson);
            }
        }
        return adConfig;
    }

    /**
     * Joins the asset's lines without separators, which keeps JSON valid. Any failure, such as a
     * missing asset, is printed and the text read so far is returned, so a missing file yields an
     * empty string.
     */
    private static String readAsset(String name, Context context) {
        BufferedReader in = null;
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            in = new BufferedReader(new InputStreamReader(
                    manager.open(name)));

            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    @Override
    public void setUserInfo(Context context, String userJson, String deviceJson) {
        if (context == null) {
            return;
        }
        // The in-memory copy is replaced before the JSON is persisted, so getUserInfo sees the new
        // value at once. With a null context nothing changes.
        userInfo = UserInfo.fromJson(userJson);
        SharedPreferencesHelper.getInstance(context)
                .putString("liquid_ad_user", userJson);
        Log.d("AdxManager", "最终上报的json:" + userInfo);
    }

    @Override
    public boolean isSlotEnable(long slotId) {
        // The getters below share one pattern: ask the config when one loads, otherwise return a
        // fixed default. Here an unloaded config makes every slot count as disabled.
        if (getAdConfig() != null) return getAdConfig().isSlotEnable(slotId);
        return false;
    }

    @Override
    public List<Long> getFeedSlots() {
        if (getAdConfig() != null) return getAdConfig().getFeedSlots();
        return null;
    }

    @Override
    public String chooseAdSource(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdSource(slotId);
        } else {
            // Without config, source "tt" is chosen for every slot.
            return "tt";
        }
    }

    @Override
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdTypeInfo(slotId);
        } else {
            // Without config the caller still gets a usable choice: source "tt" with video type
            // "rw".
            AdTypeInfo adTypeInfo = new AdTypeInfo();
            adTypeInfo.setSource("tt");
            adTypeInfo.setVideoAdType("rw");
            return adTypeInfo;
        }
    }

    @Override
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        if (getAdConfig() != null) return getAdConfig().getWfSoList(slotId);
        return null;
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long sdkId) {
        // Looked up by SDK id, whereas getBsoListNew looks its list up by slot id.
        if (getAdConfig() != null) return getAdConfig().getBSoList(sdkId);
        return null;
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        if (getAdConfig() != null) return getAdConfig().getBSoListNew(slotId);
        return null;
    }

    @Override
    public int getCacheSize(long slotId) {
        if (getAdConfig() != null) return getAdConfig().getCacheSize(slotId);
        // Without config each slot caches 2 ads.
        return 2;
    }

    @Override
    public int getWfSlotType(long slotId) {
        if (getAdConfig() != null) return getAdConfig().getWfSlotType(slotId);
        return 0;
    }

    @Override
    public int getSlotType(long slotId, String deviceType) {
        // The device type is passed through so the config can give a different slot type per
        // device.
        if (getAdConfig() != null) return getAdConfig().getSlotType(slotId, deviceType);
        return 0;
    }

    @Override
    public int getWfReqCount(long slotId) {
        if (getAdConfig() != null) return getAdConfig().getWfReqCount(slotId);
        // Without config one waterfall request is made per slot.
        return 1;
    }

    @Override
    public double getAvgCpm(long slotId) {
        if (getAdConfig() != null) return getAdConfig().getAvgCpm(slotId);
        return 0;
    }

    @Override
    public int getLowestCpm(long slotId) {
        if (getAdConfig() != null) return getAdConfig().getLowestCpm(slotId);
        return 0;
    }

    @Override
    public List<Long> getSlotIdBuff() {
        if (getAdConfig() != null) return getAdConfig().getSlotIdBuff();
        return null;
    }

    @Override
    public String getAdUnitId(long slotId, final String adSource) {
        if (getAdConfig() != null) {
            // Without config the gap is reported to the tracker with code 60004 and an empty id is
            // returned, so callers must treat "" as no unit. The three-argument overload and
            // getPlacementId follow the same path.
            return getAdConfig().getAdUnitId(slotId, adSource);
        } else {
            //上报广告配置数据为空
            LiquidAdTracker.error(slotId, 60004, adSource + "广告配置数据为空");
            // 上报掉信息以后直接返回空字符串
            return "";
        }
    }

    @Override
    public String getAdUnitId(long slotId, final String adSource, String slotType) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdUnitId(slotId, adSource, slotType);
        } else {
            //上报广告配置数据为空
            LiquidAdTracker.error(slotId, 60004, adSource + "广告配置数据为空");
            // 上报掉信息以后直接返回空字符串
            return "";
        }
    }

    @Override
    public String getPlacementId(long slotId, final String adSource, String slotType) {
        if (getAdConfig() != null) {
            return getAdConfig().getPlacementId(slotId, adSource, slotType);
        } else {
            //上报广告配置数据为空
            LiquidAdTracker.error(slotId, 60004, adSource + "广告配置数据为空");
            // 上报掉信息以后直接返回空字符串
            return "";
        }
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
        // Returns the string "0" rather than null when no config is loaded.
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
        // -1 means nothing is configured. getHighestSlotId, getPreAdIndex, getPreAdCount,
        // getBiddingSlotId and getOtherAdSlotId use the same value.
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
        // Returns an empty id rather than null without config.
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
    public List<String> getBackupSdkList(String sdkId) {
        // A new list is returned on each call, so callers may change it without touching the
        // config. Without config the fallback order is "__sdk__tt" then "__sdk__gdt".
        List<String> list = new ArrayList<>();
        if (getAdConfig() != null) {
            list.addAll(getAdConfig().getBackupSdkList(sdkId));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    @Override
    public List<String> getFullScreenBackupSdkList(String sdkId) {
        // Reads the same config list as getBackupSdkList, with the same fallback.
        List<String> list = new ArrayList<>();
        if (getAdConfig() != null) {
            list.addAll(getAdConfig().getBackupSdkList(sdkId));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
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
        // Without config there is no complaint URL, so nothing is opened and only an error is
        // logged.
        if (getAdConfig() == null) {
            Log.e("AdxManager", "服务端下发配置错误");
            return;
        }
        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        // The complaint URL is passed both as the page to load and under complainUrl.
        intent.putExtra("url", getAdConfig().getComplainUrl());
        intent.putExtra("from", "complaint");
        if (getAdConfig() != null) {
            intent.putExtra("complainUrl", getAdConfig().getComplainUrl());
        }
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // The context comes from AdTool and need not be an Activity. Starting an activity from a
        // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext().startActivity(intent);
    }

    @Override
    public int getFetchCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdFetchCount(slotId);
        }
        // Without config one ad is fetched per request.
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
        // The override from loadSplashAd is used first, then the config, then 3500 ms. For
        // example, after loadSplashAd with 5000, any slot id returns 5000. getSlotTimeoutByWf uses
        // the same order.
        if (slotTimeoutOverride != 0) return slotTimeoutOverride;
        if (getAdConfig() != null) {
            return getAdConfig().getSlotTimeout(slotId);
        }
        return 3500;
    }

    @Override
    public long getSlotTimeoutByWf(long slotId) {
        if (slotTimeoutOverride != 0) return slotTimeoutOverride;
        if (getAdConfig() != null) {
            return getAdConfig().getSlotTimeoutByWf(slotId);
        }
        return 3500;
    }

    /**
     * 设置本地广告配置
     */
    @Override
    public void setLocalConfig(String path) {
        // Acts only when AdTool reports debug mode and the path is non-empty. Otherwise the call
        // is ignored.
        if (!AdTool.getAdTool().isDebug() || TextUtils.isEmpty(path)) {
            return;
        }

        // The keyword "reset", in any letter case, asks RewardVideoLauncher to fetch config again
        // with no listener. It also drops the cached copy so the next query reloads.
        if ("reset".equalsIgnoreCase(path)) {
            //重新拉取配置数据，并清空内存中的配置数据
            RewardVideoLauncher.uploadConfig(null);
            adConfig = null;
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Log.d("AdxManager", "载入本地广告配置文件: " + path);

        // The file is read as UTF-8 and its lines are joined without separators before being
        // stored.
        StringBuilder buff = new StringBuilder();
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(fileInputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                buff.append(line);
            }
            reader.close();
            Log.d("AdxManager", "本地广告配置json: " + buff.toString());

            //修改内存和本地存储中的下发配置数据
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_config", buff.toString());
            // Writing preferences alone would not take effect, because getAdConfig reloads only
            // when adConfig is null. Clearing it makes the next query parse the new JSON. If
            // reading fails, neither preferences nor the cached config change.
            adConfig = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDevMode(boolean enable) {
        // Sets a static field, so it affects every later load made through RewardVideoLauncher in
        // the process.
        RewardVideoLauncher.devMode = enable;
    }

    @Override
    public int getPreAdIndex(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getPreAdIndex(slotId);
        }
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
    public void uploadConfig(ConfigBackListener backListener) {
        // Unlike the reset path of setLocalConfig, this does not clear adConfig itself.
        RewardVideoLauncher.uploadConfig(backListener);
    }

    @Override
    public Map<String, String> getAppIds() {
        if (getAdConfig() != null) {
            return getAdConfig().getAppIds();
        }
        return null;
    }

    @Override
    public String getVersionName() {
        // A constant that does not depend on the loaded config.
        return "3.0.7";
    }

    @Override
    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String channelName) {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingDataReportSwitch(channelName);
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
    public AdSetting.Data.As.Brc.Sw chooseRandSource(String channel) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseRandSource(channel);
        }
        return null;
    }
}
