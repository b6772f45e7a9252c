/*
 * The ADX manager contract. It has four load methods, each taking an LiquidAdSlot and the listener
 * of the matching ad type. Most other methods are queries keyed by a long slot id, with a few
 * keyed by source, ad type or waterfall type. A few calls take new input: setLocalConfig with a
 * file path, setDevMode, setUserInfo and uploadConfig, which reports through the same
 * ConfigBackListener that AdTool.initialize uses.
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.entity.UserInfo;

import java.util.List;
import java.util.Map;

/**
 * ADX manager: ad loads and the getters over the ADX config (server copy, else assets/ad_config.json).
 */
public interface LiquidAdManager {
    void loadFeedAd(LiquidAdSlot adSlot, LiquidFeedAd.FeedAdListener adListener);
    /**
     * Only splash loads take a timeout, as a long.
     */
    void loadSplashAd(LiquidAdSlot adSlot, LiquidSplashAd.SplashAdListener adListener, long timeout);
    /**
     * Only reward video loads take the boolean bid flag.
     */
    void loadRewardVideoAd(LiquidAdSlot adSlot, LiquidRewardVideoAd.RewardVideoAdListener adListener, boolean bid);
    void loadDrawVideoAd(LiquidAdSlot adSlot, LiquidDrawVideoAd.DrawVideoAdListener adListener);
    UserInfo getUserInfo();
    void setUserInfo(Context context, String userInfo, String from);
    boolean isSlotEnable(long slotId);
    List<Long> getFeedSlots();
    String chooseAdSource(long slotId);
    AdTypeInfo chooseAdTypeInfo(long slotId);
    List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId);
    List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId);
    List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId);
    int getCacheSize(long slotId);
    int getWfSlotType(long slotId);
    int getSlotType(long slotId, String wfType);
    int getWfReqCount(long slotId);
    double getAvgCpm(long slotId);
    int getLowestCpm(long slotId);
    List<Long> getSlotIdBuff();
    String getAdUnitId(long slotId, String source);
    /**
     * Overload of the two-key lookup that adds an ad type; getPlacementId takes the same three
     * keys.
     */
    String getAdUnitId(long slotId, String source, String adType);
    String getPlacementId(long slotId, String source, String adType);
    boolean isLogoEnable();
    boolean isWaterfullEnable();
    boolean wfIsBd(long slotId);
    boolean getIsBdingRetry(long slotId);
    boolean wfIsBf(long slotId);
    boolean isRetryConfig();
    String getIs_tf();
    int getConfigDelayTime();
    RfxEntity getRfxEntity();
    long getHmpc();
    long getHighestSlotId();
    List<String> getBlackWifiList();
    String getBp();
    boolean isUROIEnable();
    String getUROIAppId();
    int getRetryDelayTime(long slotId);
    boolean isVivoEnable();
    boolean isClose();
    boolean isApkInstallListReportSwitch();
    boolean isNeed_close();
    List<String> getBackupSdkList(String wfType);
    List<String> getFullScreenBackupSdkList(String wfType);
    List<String> getNotSupportSdkList();
    void complaint();
    int getFetchCount(long slotId);
    int getSlotPosition(long slotId);
    long getSlotTimeout(long slotId);
    long getSlotTimeoutByWf(long slotId);
    void setLocalConfig(String filePath);
    void setDevMode(boolean isDevMode);
    int getPreAdIndex(long slotId);
    int getPreAdCount(long slotId);
    long getBiddingSlotId();
    /**
     * Ends through ConfigBackListener.onConfigBack with a success flag, the callback
     * AdTool.initialize chains to.
     */
    void uploadConfig(ConfigBackListener listener);
    Map<String, String> getAppIds();
    AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String wfSo);
    long getOtherAdSlotId();
    int getTestNumber();
    AdSetting.Data.As.Brc getBiddingRequestControl();
    AdSetting.Data.As.Brc.Sw chooseRandSource(String wfType);
    String getVersionName();
}
