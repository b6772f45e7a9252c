/*
 * Starts the aggregated ad SDK and decides which app id each ad network uses. init must run before
 * anything else: it keeps the application context and the caller's ids, starts the ADX layer, and
 * calls the tt init right after that call returns. The ADX config callback then starts the
 * remaining networks and, on success, begins preloading waterfall video ads. getAppId merges the
 * caller's ids with ids from the ADX config, and every ad request goes through the shared
 * waterfall manager.
 */
package com.lannevel.union.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import app.network.DeviceUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adapter.AdShowHelper;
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
import com.lannevel.union.sdk.cache.WaterfallAdManager;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合广告 SDK 入口：保存各广告源的 appId，初始化 ADX 源（拉取广告配置）与 tt 源，
 * 配置返回后预加载视频缓存；广告请求走 getAdManager()
 */
public class AdUnionTool {
    /**
     * Created eagerly as the single instance, so every caller of getAdTool shares its context, id
     * map and preload flag.
     */
    private static final AdUnionTool adTool = new AdUnionTool();
    private Context context;
    /**
     * Filled with putAll in init, so repeated init calls add or replace keys but never remove ones
     * given earlier.
     */
    private final Map<String, String> appIds = new HashMap<>();
    private boolean preloadByManual;

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * @param appIds 各广告源的 appId，键为源名（"tt"、"gdt"…）
     */
    public void init(Context context, String baseUrl, Map<String, String> appIds, boolean debug, final UnionCustomController controller) {
        // The stored context is the application one; it is cast to Application on the next line
        // and again for the vv network in initNetworks.
        this.context = context.getApplicationContext();
        this.appIds.putAll(appIds);
        UnionActivityUtils.getInstance().init((Application) this.context, context instanceof Activity ? (Activity) context : null);
        // the ADX SDK keeps the game's own context: its draw-video player needs the Activity
        AdLoader.initSdk(context, baseUrl, controller, DeviceUtils.getDeviceId(), DeviceUtils.getDeviceIdCompat(this.context), debug, "", null, false, new ConfigBackListener() {
            @Override
            public void onConfigBack(boolean success) {
                BLogger.d("UAD_LOG", "adx config back " + success);
                // Runs on both outcomes of the config load; only the video preload below depends
                // on success.
                initNetworks(debug);
                if (success) {
                    WaterfallAdManager.getInstance().preLoadWfVideoAd(0, null, false);
                }
            }
        });
        // tt's init is not tied to onConfigBack, so getAppId("tt") here sees the ADX config map as
        // it stands when AdLoader.initSdk returns.
        TtLoader.initSdk(this.context, getAppId("tt"), debug, controller);
    }

    /** 配置返回后，各广告源用 getAppId 给出的 id 初始化（没有 id 的源不初始化） */
    private void initNetworks(boolean debug) {
        GdtAdHelper.initGdtSdk(context, getAppId("gdt"), debug);
        KsAdAdapter.initSdk(context, getAppId("ks"), debug);
        SspAdLoader.initSdk(context, getAppId("ssp"), debug);
        VivoAdLoader.init3((Application) context, getAppId("vv"), debug);
        OppoRewardVideoAdapter.initSdk(context, getAppId("op"), debug);
        HuaweiAdapter.init(context, getAppId("hw"), debug);
        MintegralAdHelper.initMintegral(context, getAppId("mtg"), debug);
        SigmobAdapter.init(context, getAppId("smb"), debug);
        PddRewardVideoHelper.initSdk(context, getAppId("pdd"), debug);
        // TgAdHelper needs an Activity, so it is skipped when none is tracked; it receives the
        // inverse of the debug flag.
        if (UnionActivityUtils.getInstance().getCurrentActivity() != null) {
            TgAdHelper.initSdk(UnionActivityUtils.getInstance().getCurrentActivity(), !debug);
        }
        AdShowHelper.initUroi(context, debug, AdTool.getAdTool().getChannel());
    }

    public UnionAdManager getAdManager() {
        return WaterfallAdManager.getInstance();
    }

    public Context getContext() {
        return context;
    }

    /** 初始化时给定的 appId，否则取 ADX 配置里的 appIds */
    public String getAppId(String source) {
        Map<String, String> configIds = AdTool.getAdTool().getAdxManager().getAppIds();
        // Init-time ids win whenever the key is present, even with a null value. Example: init
        // {"tt":"1"} and config {"gdt":"2"} give "1" for tt and "2" for gdt; with no config map,
        // gdt gives null.
        return appIds.containsKey(source) || configIds == null ? appIds.get(source) : configIds.get(source);
    }

    public boolean isPreloadByManual() {
        return preloadByManual;
    }

    public void setPreloadByManual(boolean preloadByManual) {
        this.preloadByManual = preloadByManual;
    }
}
