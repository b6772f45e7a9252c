/*
 * Turns one loaded ad from the gdt, ssp, op, vv, tt, ks, pdd or smb source into a single flat
 * AdRecord. Each static factory first fixes slotId, unitId, uuid, a source code and slotType, then
 * walks private fields of the SDK object by reflection until it reaches a JSON object or a field
 * holder. It hands that object to one of the shared copy helpers: applyJsonFields, applyBaiduJson,
 * applyGdtReflect, applyReflectedFields, fillFromReflection or applyPddSource. Several factories
 * read public SDK getters after the walk so those values survive a failed walk, and some pass the
 * ad to AdInfoReflector when it is enabled. Every factory ends by logging toString, and the rest
 * of the class is plain field access.
 */
package com.lannevel.union.sdk.ad;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flat record of one ad response from any of the listed sources. The static getInstance* factories
 * fill it by reading SDK objects. They never return null: on any failure the object keeps its
 * defaults plus source, slotType, slotId, unitId and uuid.
 */
public class AdRecord {

    /**
     * 输出所用字段
     */
    private long slotId;
    /**
     * 广告来源渠道:
     * ks: 快手
     * tt: 头条
     * gdt: 广点通
     * pdd：拼多多
     * ssp: 百度
     * op: OPPO
     * vv: vivo
     */
    private String source;
    /**
     * Only setAppId writes it and no factory calls that, so a factory-built record keeps appId
     * null until a caller sets it.
     */
    private String appId;
    private String unitId;
    /**
     * 单次请求广告的唯一标示
     */
    private String uuid;
    /**
     * These text fields start as "", but the factories copy SDK values without checks, so after a
     * factory runs any of them can be null.
     */
    private String origin = "";
    private String appInfo = "";
    private String webInfo = "";
    private String packageName = "";
    private String appName = "";
    private String link = "";
    /**
     * 文案
     */
    private String title = "";
    private String video = "";
    private String demoUrl = "";
    private String image = "";
    private String description = "";
    /**
     * Written only by the GDT factories that call getECPMLevel; records from other sources keep
     * the initial value.
     */
    private String ecpmLevel = "";
    /**
     * -1 means no "pro_type" value was read.
     */
    private int adCount = -1;
    /**
     * The price-like fields are strings with "0" as the unset value, and wfSort uses "-1".
     */
    private String cpm = "0";
    /**
     * setCpm writes both cpm and this field, while setEcpmValue changes only this one, so the two
     * match until setEcpmValue is called.
     */
    private String ecpmValue = "0";
    private String ecpmRaw = "0";
    private String cpmText = "0";
    private String ecpmRank = "0";
    private String ecpmScore = "0";
    private String wfSort = "-1";
    private String price = "0";
    /**
     * templateType starts at 1 and templateId at 0; no factory changes either.
     */
    private int templateId = 0;
    private int templateType = 1;
    /**
     * Set from the SDK interaction or pattern type, or from the JSON "real_adtype". Later writes
     * replace earlier ones within a factory.
     */
    private int operationType;
    /**
     * -1 until setExpireTime is called.
     */
    private long expireTime = -1;

    /**
     * 穿山甲专有字段
     */
    private String requestId;
    private String tagId;
    /**
     * 是否是APP类型
     */
    private boolean isApp;
    private boolean validFlag;
    private String sourceTag;
    private String subtitle;

    /**
     * Holds the name of an SDK enum constant, read by reflection in the GDT full-screen, GDT
     * reward and op paths.
     */
    private String gdtAdType;

    private int extraType;
    private String category;
    /**
     * Written by the GDT native, express, banner, reward and draw factories from getECPM; every
     * other factory leaves 0.
     */
    private int proType;
    /**
     * A JSON string built only by the ks full-screen and reward factories.
     */
    private String bxInfo;
    /**
     * Stored through setValidTime and printed by toString as valid_time; no factory sets it.
     */
    private long validTime;
    private long createdAt;
    private boolean enabled;
    private String corporationName;
    private float scale;
    private float rate;
    private int mode;
    private boolean flagB;
    private String appVersion;
    private boolean flagC;
    /**
     * The factories use 0 for native and feed formats, 2 for splash, and 3 for reward, full-screen
     * and interstitial. Some CSJ and KS factories take it from the caller.
     */
    private int slotType;
    private boolean flagD;
    private boolean flagE;
    /**
     * Read back through isNewQueueBidding; only setCached writes it.
     */
    private boolean cached;
    /**
     * createTime and cacheId are public, so they can be written directly as well as through
     * setters; the smb constructor sets cacheId.
     */
    public long createTime;
    public String cacheId;
    /**
     * showTime and adShowed are written only by their setters, and nothing here sets adShowed back
     * to false.
     */
    private long showTime;
    private boolean adShowed;
    /**
     * Every path that sets it multiplies the SDK value by 1000.
     */
    private double videoDuration;
    /**
     * Only setLayoutType writes it, so records from the factories report 0.
     */
    private int layoutType;

    /**
     * Each instance gets a fresh random UUID, so two wrappers built for the same ad object still
     * differ in uuid.
     */
    public AdRecord(long slotId, String unitId) {
        // slotId and unitId are stored as given, with no check for null or zero.
        this.slotId = slotId;
        this.unitId = unitId;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Sigmob 缓存记录：id 即缓存 id，来源固定为 "smb"，广告位、代码位与 cpm 取自该层
     */
    public AdRecord(long id, Object ad, UnionAdSlot slot) {
        // slot must be non-null: its getters run first, and a null slot throws
        // NullPointerException.
        this(slot.getSlotId(), slot.getUnitId());
        // The numeric id becomes the cache id as decimal text, e.g. 42 gives "42".
        cacheId = String.valueOf(id);
        setSource("smb");
        // setCpm also copies this layer price into ecpmValue.
        setCpm(slot.getCpm());
    }

    /**
     * Leaves uuid, unitId and source null and slotId 0.
     */
    public AdRecord() {}


    /**
     * GDT半接入广告渲染进来时封装
     *
     * @param nativeUnifiedAdData
     */
    public static AdRecord getInstanceGDT(long slotId, String unitId, NativeUnifiedADData nativeUnifiedAdData) {
        // Built before any SDK access, so the identifiers and uuid are present even if every later
        // step fails.
        AdRecord d = new AdRecord(slotId, unitId);

        //一级来源
        d.setSource("gdt");
        //广告来源 NATIVE
        d.setSlotType(0);

        /**
         * 数据采集
         */
        if (nativeUnifiedAdData != null) {
            // Each factory catches Exception around its whole walk, so a reflection error never
            // escapes; only public getter calls placed after a try can throw to the caller.
            try {
                // getDeclaredField sees only fields declared by that exact class, so each hop
                // names the class level that declares the field. If any hop is missing, the catch
                // below runs and no JSON fields are copied.
                Field Fa = nativeUnifiedAdData.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                // setAccessible(true) is set on each field before get, since get on a field the
                // caller cannot otherwise access throws IllegalAccessException.
                Fa.setAccessible(true);
                // If a hop reads null, the next getClass call throws NullPointerException, which
                // the same catch handles.
                Object za = Fa.get(nativeUnifiedAdData);

                Field Zc = za.getClass().getDeclaredField("c");
                Zc.setAccessible(true);
                Object Zd = Zc.get(za);

                Field Rrr = Zd.getClass().getDeclaredField("R");
                Rrr.setAccessible(true);
                // A value that is not a JSONObject throws ClassCastException here, which also ends
                // the walk in the catch.
                JSONObject R = (JSONObject) Rrr.get(Zd);

                //获取参数
                applyJsonFields(R, d);
            } catch (Exception ex) {
                // This path has no AdInfoReflector reader. d keeps source, slotType and uuid, and
                // the ECPM calls below still run.
                BLogger.e("UAD_LOG", "反射获取广点通信息流广告信息错误: ");
                ex.printStackTrace();
            }
            // These run after the try, so they apply even when reflection failed. The pattern type
            // replaces the real_adtype that applyJsonFields stored in operationType. proType holds
            // the ECPM value.
            d.setOperationType(nativeUnifiedAdData.getAdPatternType());
            d.setProType(nativeUnifiedAdData.getECPM());
            d.setEcpmLevel(nativeUnifiedAdData.getECPMLevel());
        }
        // Logged on every path, including a null ad object, which gives a record holding only its
        // identifiers, source, slotType and defaults.
        BLogger.d("UAD_LOG", "反射获取广点通信息流广告信息: " + d.toString());
        return d;
    }

    /**
     * GDT模板信息流广告渲染进来时封装
     */
    public static AdRecord getInstanceGDT(long slotId, String unitId, NativeExpressADView nativeExpressAdView) {
        AdRecord d = new AdRecord(slotId, unitId);

        //一级来源
        d.setSource("gdt");

        //广告来源 NATIVE
        d.setSlotType(0);

        /**
         * 数据采集
         */
        if (nativeExpressAdView != null) {
            try {
                // Unlike the native chain, this walk starts on the view's own class: "e", "c" and
                // "d" are each read from the object's own class, and then "L" from one class up.
                Field je = nativeExpressAdView.getClass().getDeclaredField("e");
                je.setAccessible(true);
                Object Je = je.get(nativeExpressAdView);

                // 获取数据对象
                Field Jc = Je.getClass().getDeclaredField("c");
                Jc.setAccessible(true);
                Object Jcc = Jc.get(Je);

                Field Jd = Jcc.getClass().getDeclaredField("d");
                Jd.setAccessible(true);
                Object Jdd = Jd.get(Jcc);

                Field L = Jdd.getClass().getSuperclass().getDeclaredField("L");
                L.setAccessible(true);
                // The JSON comes from the superclass field "L", the same name the GDT draw chain
                // reads.
                JSONObject R = (JSONObject) L.get(Jdd);

                applyJsonFields(R, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取广点通模板信息流广告信息错误: ");
                // The second reader runs only when AdInfoReflector.isReflectEnabled() is true. It
                // gets the same d, which may already hold fields written before the failure.
                if (AdInfoReflector.isReflectEnabled()) {
                    AdInfoReflector.readGdtNativeExpressAd(nativeExpressAdView, d);
                }
                ex.printStackTrace();
            }
            // getBoundData() is called outside the try, so anything it throws reaches the caller.
            // As above, the pattern type replaces operationType set from the JSON.
            d.setOperationType(nativeExpressAdView.getBoundData().getAdPatternType());
            d.setProType(nativeExpressAdView.getBoundData().getECPM());
            d.setEcpmLevel(nativeExpressAdView.getBoundData().getECPMLevel());
        }

        BLogger.d("UAD_LOG", "反射获取广点通模板信息流广告信息: " + d.toString());
        return d;
    }

    /**
     * GDT横幅横版式广告
     *
     * @param unifiedBannerView
     * @return
     */
    public static AdRecord getInstanceGDT(long slotId, String unitId, UnifiedBannerView unifiedBannerView) {
        AdRecord d = new AdRecord(slotId, unitId);

        //一级来源
        d.setSource("gdt");
        //广告来源 NATIVE
        d.setSlotType(0);

        if (unifiedBannerView != null) {
            try {
                // The longest walk here: nine field hops, two of them through superclasses, before
                // the JSON in "M"; a null or missing field at any hop ends it in the catch.
                Field Ja = unifiedBannerView.getClass().getDeclaredField("a");
                Ja.setAccessible(true);
                Object Za = Ja.get(unifiedBannerView);

                Field u = Za.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                u.setAccessible(true);
                Object uu = u.get(Za);

                Field Jc = uu.getClass().getDeclaredField("c");
                Jc.setAccessible(true);
                Object Jcc = Jc.get(uu);

                Field Jd = Jcc.getClass().getDeclaredField("d");
                Jd.setAccessible(true);
                Object Jdd = Jd.get(Jcc);

                Field Je = Jdd.getClass().getDeclaredField("e");
                Je.setAccessible(true);
                Object Jee = Je.get(Jdd);

                Field Jb = Jee.getClass().getDeclaredField("b");
                Jb.setAccessible(true);
                Object Jbb = Jb.get(Jee);

                Field Ja2 = Jbb.getClass().getDeclaredField("a");
                Ja2.setAccessible(true);
                Object Jaa = Ja2.get(Jbb);

                Field Jj = Jaa.getClass().getDeclaredField("j");
                Jj.setAccessible(true);
                Object Jjj = Jj.get(Jaa);

                // The variable is named L, but the field read is "M" on the superclass.
                Field L = Jjj.getClass().getSuperclass().getDeclaredField("M");
                L.setAccessible(true);
                JSONObject R = (JSONObject) L.get(Jjj);

                applyJsonFields(R, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取广点通banner广告信息错误: " + ex.getMessage());
                ex.printStackTrace();
            }
            // Banner sets no operationType here. It keeps real_adtype from applyJsonFields, or 0
            // when reflection failed.
            d.setProType(unifiedBannerView.getECPM());
            // There is no AdInfoReflector fallback for banners, so after a failed walk the ECPM
            // values from these public getters are the only SDK data in the record.
            d.setEcpmLevel(unifiedBannerView.getECPMLevel());
        }

        BLogger.d("UAD_LOG", "反射获取广点通banner广告信息: " + d.toString());

        return d;
    }

    /**
     * GDT新插屏广告 全屏视频
     *
     * @param unifiedInterstitialAD
     * @return
     */
    public static AdRecord getInstanceGDT(long slotId, String unitId, UnifiedInterstitialAD unifiedInterstitialAD, boolean isFullVideo) {
        AdRecord d = new AdRecord(slotId, unitId);

        //一级来源
        d.setSource("gdt");
        // Both modes, full-screen and interstitial, record slotType 3.
        d.setSlotType(3);

        if (unifiedInterstitialAD != null) {
            try {

                // The first two hops are shared by both modes: "a" two classes up, then "c" on
                // that object's own class.
                Field Za = unifiedInterstitialAD.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                Za.setAccessible(true);
                Object i = Za.get(unifiedInterstitialAD);

                Field Jc = i.getClass().getDeclaredField("c");
                Jc.setAccessible(true);
                Object Jcc = Jc.get(i);
                Object Jdd = null;
                Object Jee = null;
                Object Jjj = null;
                // Declared here so both branches feed one applyJsonFields call; R can still end up
                // null if the SDK field holds null, and then applyJsonFields does nothing.
                JSONObject R = null;
                // isFullVideo picks the chain below. Both chains start from Jcc's "d" field but
                // reach the JSON through different objects.
                if (isFullVideo) {
                    //全屏
                    Field Jd = Jcc.getClass().getDeclaredField("d");
                    Jd.setAccessible(true);
                    Jdd = Jd.get(Jcc);

                    Field Je = Jdd.getClass().getSuperclass().getDeclaredField("k");
                    Je.setAccessible(true);
                    Jee = Je.get(Jdd);

                    // The full-screen branch goes through "d", then "k" one class up, then "f",
                    // reaching the object that also carries the optional enum and demo URL.
                    Field Jj = Jee.getClass().getDeclaredField("f");
                    Jj.setAccessible(true);
                    Jjj = Jj.get(Jee);

                    // gdtAdType and demoUrl are optional. Their errors are dropped without a log,
                    // and the JSON read below still runs on Jjj.
                    try {
                        Field Ri = Jjj.getClass().getDeclaredField("a1");
                        Ri.setAccessible(true);
                        // The value is cast to Enum, and only its constant name is kept.
                        d.setGdtAdType(((Enum) Ri.get(Jjj)).name());
                        Field RV0 = Jjj.getClass().getDeclaredField("V0");
                        RV0.setAccessible(true);
                        d.setDemoUrl((String) RV0.get(Jjj));
                    } catch (Exception e) {
                    }

                    // "M" on the superclass is tried first, then "I" declared on Jjj's own class.
                    // If both miss, the outer catch runs.
                    Field e;
                    try {
                        e = Jjj.getClass().getSuperclass().getDeclaredField("M");
                        e.setAccessible(true);
                    } catch (Exception ey) {
                        BLogger.e("UAD_LOG", "反射获取广点通全屏视频广告信息错误 ee");
                        e = Jjj.getClass().getDeclaredField("I");
                        e.setAccessible(true);
                    }
                    R = (JSONObject) e.get(Jjj);

                } else {
                    Field Jd = Jcc.getClass().getDeclaredField("d");
                    Jd.setAccessible(true);
                    Jdd = Jd.get(Jcc);

                    // The interstitial branch reads "y" on Jdd's own class and then "M" one class
                    // up, with no optional reads and no alternate field.
                    Field Jy = Jdd.getClass().getDeclaredField("y");
                    Jy.setAccessible(true);
                    Jjj = Jy.get(Jdd);
                    Field L = Jjj.getClass().getSuperclass().getDeclaredField("M");
                    L.setAccessible(true);
                    R = (JSONObject) L.get(Jjj);
                }
                applyJsonFields(R, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取广点通全屏视频广告信息错误: ");
                if (AdInfoReflector.isReflectEnabled()) {
                    // The reader gets the same isFullVideo flag, so it can follow the matching
                    // format.
                    AdInfoReflector.readGdtInterstitialAd(unifiedInterstitialAD, d, isFullVideo);
                }
                ex.printStackTrace();
            }
        }
        // No ECPM getters are read for this format, so proType stays 0 and ecpmLevel keeps its
        // initial value unless AdInfoReflector writes them.
        BLogger.d("UAD_LOG", "反射获取广点通全屏视频广告信息: " + d.toString());
        return d;
    }

    /**
     * GDT激励视频广告
     *
     * @param rewardVideoAD
     * @return
     */
    public static AdRecord getInstanceGDT(long slotId, String unitId, RewardVideoAD rewardVideoAD) {
        AdRecord d = new AdRecord(slotId, unitId);

        //一级来源
        d.setSource("gdt");
        d.setSlotType(3);

        if (rewardVideoAD != null) {
            try {
                // Same first hop as the other GDT video factories: field "a" two classes above the
                // runtime class.
                Field Za = rewardVideoAD.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                Za.setAccessible(true);
                Object k = Za.get(rewardVideoAD);

                Field Ty = k.getClass().getDeclaredField("c");
                Ty.setAccessible(true);
                Object Tyy = Ty.get(k);

                // "o" may be declared on Tyy's own class or on its superclass. getDeclaredField
                // does not search inherited fields, so both levels are tried. If both miss, the
                // exception reaches the outer catch.
                Field L = null;
                try {
                    L = Tyy.getClass().getDeclaredField("o");
                    L.setAccessible(true);
                } catch (Exception ee) {
                    L = Tyy.getClass().getSuperclass().getDeclaredField("o");
                    L.setAccessible(true);
                }

                try {
                    // Tyy is reassigned before f1 is looked up. If this get succeeds, every later
                    // lookup, including "M" below, runs on the inner object even when f1 or V0 is
                    // missing. If the get itself throws, Tyy stays the object read from "c".
                    Tyy = L.get(Tyy);
                    Field Ri = Tyy.getClass().getDeclaredField("f1");
                    Ri.setAccessible(true);
                    d.setGdtAdType(((Enum) Ri.get(Tyy)).name());
                    Field RV0 = Tyy.getClass().getDeclaredField("V0");
                    RV0.setAccessible(true);
                    d.setDemoUrl((String) RV0.get(Tyy));
                } catch (Exception e) {
                }

                Field L2 = Tyy.getClass().getSuperclass().getDeclaredField("M");
                L2.setAccessible(true);
                JSONObject R = (JSONObject) L2.get(Tyy);

                applyJsonFields(R, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取广点通激励视频广告信息错误: " + ex.getMessage());
                if (AdInfoReflector.isReflectEnabled()) {
                    AdInfoReflector.readGdtRewardVideoAd(rewardVideoAD, d);
                }
                ex.printStackTrace();
            }

            // These public getters run after the try, so the ECPM data is recorded even when the
            // reflection walk failed.
            d.setProType(rewardVideoAD.getECPM());
            d.setEcpmLevel(rewardVideoAD.getECPMLevel());
        }

        BLogger.d("UAD_LOG", "反射获取广点通激励视频广告信息: " + d.toString());
        return d;
    }

    /**
     * GDT新开屏广告
     *
     * @param splashAD
     * @return
     */
    public static AdRecord getInstanceGDT(long slotId, String unitId, SplashAD splashAD) {
        AdRecord d = new AdRecord(slotId, unitId);

        //一级来源
        d.setSource("gdt");
        //广告来源 SPLASH
        d.setSlotType(2);

        if (splashAD != null) {
            try {
                // Six hops: "a" two classes up, then "c", "i", "a" and "v" on each object's own
                // class, and finally "M" one class up on the last object.
                Field Za = splashAD.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                Za.setAccessible(true);
                Object i = Za.get(splashAD);

                Field Jc = i.getClass().getDeclaredField("c");
                Jc.setAccessible(true);
                Object Jcc = Jc.get(i);

                Field Ji = Jcc.getClass().getDeclaredField("i");
                Ji.setAccessible(true);
                Object k = Ji.get(Jcc);

                Field j = k.getClass().getDeclaredField("a");
                j.setAccessible(true);
                Object jj = j.get(k);

                Field Jv = jj.getClass().getDeclaredField("v");
                Jv.setAccessible(true);
                Object vv = Jv.get(jj);

                Field L = vv.getClass().getSuperclass().getDeclaredField("M");
                L.setAccessible(true);
                JSONObject R = (JSONObject) L.get(vv);
                applyJsonFields(R, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取广点通开屏广告信息错误: ");
                if (AdInfoReflector.isReflectEnabled()) {
                    AdInfoReflector.readGdtSplashAd(splashAD, d);
                }
                ex.printStackTrace();
            }
        }

        // No ECPM getters follow, so a GDT splash record keeps proType 0.
        BLogger.d("UAD_LOG", "反射获取广点通开屏广告信息: " + d.toString());
        return d;
    }

    /**
     * GDT半接入广告渲染进来时封装
     *
     * @param nativeUnifiedAdData
     */
    public static AdRecord getInstanceGDTDraw(long slotId, String unitId, boolean isDraw, NativeUnifiedADData nativeUnifiedAdData) {
        AdRecord d = new AdRecord(slotId, unitId);
        //一级来源
        d.setSource("gdt");
        //广告来源 NATIVE
        d.setSlotType(0);

        /**
         * 数据采集
         */
        if (nativeUnifiedAdData != null) {
            try {
                // Unlike getInstanceGDT for the same type, this walk starts with "a" on the
                // object's own class and goes through "e" to "L" one class up.
                Field Fa = nativeUnifiedAdData.getClass().getDeclaredField("a");
                Fa.setAccessible(true);
                Object za = Fa.get(nativeUnifiedAdData);

                Field Zc = za.getClass().getDeclaredField("e");
                Zc.setAccessible(true);
                Object Zd = Zc.get(za);

                Field Rrr = Zd.getClass().getSuperclass().getDeclaredField("L");
                Rrr.setAccessible(true);
                JSONObject R = (JSONObject) Rrr.get(Zd);

                //获取参数
                applyJsonFields(R, d);
            } catch (Exception ex) {
                // This path has no AdInfoReflector fallback.
                BLogger.e("UAD_LOG", "反射获取广点通draw信息流广告信息错误: ");
                ex.printStackTrace();
            }
            d.setOperationType(nativeUnifiedAdData.getAdPatternType());
            d.setProType(nativeUnifiedAdData.getECPM());
            d.setEcpmLevel(nativeUnifiedAdData.getECPMLevel());
        }
        BLogger.d("UAD_LOG", "反射获取广点通draw信息流广告信息: " + d.toString());
        return d;
    }


    /**
     * 百度半全屏激励视频广告
     *
     * @param rewardVideoAd
     * @return
     */
    public static AdRecord getInstanceSsp(long slotId, String unitId, RewardVideoAd rewardVideoAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ssp");
        d.setSlotType(3);
        if (rewardVideoAd != null) {
            try {
                // "mAdProd" is read from the ad's own class in all four ssp reward, interstitial,
                // splash and full-screen factories; only the next hop differs.
                Field K = rewardVideoAd.getClass().getDeclaredField("mAdProd");
                K.setAccessible(true);
                Object L = K.get(rewardVideoAd);

                Field K2 = L.getClass().getDeclaredField("y");
                K2.setAccessible(true);
                Object L2 = K2.get(L);
                // applyGdtReflect catches everything itself, so this catch only sees failures on
                // the two hops above.
                applyGdtReflect(L2, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                ex.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + d.toString());
        return d;
    }

    /**
     * 百度插屏广告
     *
     * @param interstitialAd
     * @return
     */
    public static AdRecord getInstanceSsp(long slotId, String unitId, ExpressInterstitialAd interstitialAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ssp");
        d.setSlotType(3);
        if (interstitialAd != null) {
            try {
                Field K = interstitialAd.getClass().getDeclaredField("mAdProd");
                K.setAccessible(true);
                Object L = K.get(interstitialAd);

                // For interstitial and full-screen objects "y" is declared one level up. For the
                // reward object it is on the class itself.
                Field K2 = L.getClass().getSuperclass().getDeclaredField("y");
                K2.setAccessible(true);
                Object L2 = K2.get(L);
                // applyGdtReflect gets whatever "y" held; a null there makes it do nothing, so the
                // record keeps its defaults and no log line reports it.
                applyGdtReflect(L2, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                ex.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + d.toString());
        return d;
    }

    /**
     * OPPO激励视频广告
     *
     * @param rewardVideoAd
     * @return
     */
    public static AdRecord getInstanceOp(long slotId, String unitId, com.heytap.msp.mobad.api.ad.RewardVideoAd rewardVideoAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("op");
        d.setSlotType(3);

        if (rewardVideoAd != null) {
            try {
                // The walk starts at "mRewardVideoAdImpl" on the wrapper, then "c", then "o" on
                // that object's own class or its parent.
                Field K = rewardVideoAd.getClass().getDeclaredField("mRewardVideoAdImpl");
                K.setAccessible(true);
                Object L = K.get(rewardVideoAd);

                Field c = L.getClass().getDeclaredField("c");
                c.setAccessible(true);
                Object cC = c.get(L);

                Field o = null;
                try {
                    // This is the same own-class-then-parent search as the GDT reward path, here
                    // for "o".
                    o = cC.getClass().getDeclaredField("o");
                    o.setAccessible(true);
                } catch (Exception ex) {
                    o = cC.getClass().getSuperclass().getDeclaredField("o");
                    o.setAccessible(true);
                }
                // oO starts as cC. If o.get or the a1/V0 reads fail before the reassignment, the
                // "L"/"K" lookup below runs on cC itself.
                Object oO = cC;

                try {
                    oO = o.get(cC);
                    // The enum field here is "a1", as in the GDT full-screen path, while the GDT
                    // reward path reads "f1".
                    Field O = oO.getClass().getDeclaredField("a1");
                    O.setAccessible(true);
                    d.setGdtAdType(((Enum) O.get(oO)).name());
                    Field V0 = oO.getClass().getDeclaredField("V0");
                    V0.setAccessible(true);
                    d.setDemoUrl((String) V0.get(oO));
                } catch (Exception ex) {

                }

                // "L" is looked up one class above oO, so the object searched depends on whether
                // oO was replaced above.
                Field aa = oO.getClass().getSuperclass().getDeclaredField("L");
                aa.setAccessible(true);
                Object oo = aa.get(oO);
                // "L" can exist but hold null. In that case "K" on the same superclass is read
                // instead.
                if (null == oo) {
                    aa = oO.getClass().getSuperclass().getDeclaredField("K");
                    aa.setAccessible(true);
                    oo = aa.get(oO);
                }
                JSONObject jsonObject = (JSONObject) oo;
                // If both "L" and "K" hold null, applyJsonFields gets null and leaves the record
                // unchanged.
                applyJsonFields(jsonObject, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取OPPO激励视频广告信息错误: " + ex.getMessage());
                ex.printStackTrace();
            }
        }


        BLogger.d("UAD_LOG", "反射获取OPPO激励视频广告信息: " + d.toString());
        return d;
    }

    /**
     * VIVO激励视频广告
     *
     * @param rewardVideoAd
     * @return
     */
    public static AdRecord getInstanceVV(long slotId, String unitId, UnifiedVivoRewardVideoAd rewardVideoAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("vv");
        d.setSlotType(3);

        if (rewardVideoAd != null) {
            try {
                // "adWrap" and then "y", both on each object's own class, lead to the object whose
                // "f" field feeds fillFromReflection.
                Field k = rewardVideoAd.getClass().getDeclaredField("adWrap");
                k.setAccessible(true);
                Object j = k.get(rewardVideoAd);

                Field y = j.getClass().getDeclaredField("y");
                y.setAccessible(true);
                Object yy = y.get(j);

                // "f" is declared three class levels above yy. fillFromReflection swallows its own
                // errors, so this catch only sees failures along the hop chain.
                Field ff = yy.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("f");
                ff.setAccessible(true);
                Object fff = ff.get(yy);

                fillFromReflection(fff, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取VIVO激励视频广告信息错误: " + ex.getMessage());
                ex.printStackTrace();
            }
        }


        BLogger.d("UAD_LOG", "反射获取VIVO激励视频广告信息: " + d.toString());
        return d;
    }


    /**
     * 百度开屏跳转广告
     *
     * @param splashAd
     * @return
     */
    public static AdRecord getInstanceSsp(long slotId, String unitId, SplashAd splashAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ssp");
        d.setSlotType(2);
        if (splashAd != null) {
            try {
                Field K = splashAd.getClass().getDeclaredField("mAdProd");
                K.setAccessible(true);
                Object L = K.get(splashAd);

                // The splash object keeps its data in "K" on the mAdProd class, not in "y" as the
                // other ssp paths do.
                Field K2 = L.getClass().getDeclaredField("K");
                K2.setAccessible(true);
                Object L2 = K2.get(L);
                applyGdtReflect(L2, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                ex.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + d.toString());
        return d;
    }

    /**
     * 百度横版全屏视频广告
     *
     * @param ad
     * @return
     */
    public static AdRecord getInstanceSsp(long slotId, String unitId, FullScreenVideoAd ad) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ssp");
        d.setSlotType(3);
        if (ad != null) {
            try {
                Field K = ad.getClass().getDeclaredField("mAdProd");
                K.setAccessible(true);
                Object L = K.get(ad);

                Field K2 = L.getClass().getSuperclass().getDeclaredField("y");
                K2.setAccessible(true);
                Object L2 = K2.get(L);
                applyGdtReflect(L2, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                ex.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + d.toString());
        return d;
    }

    /**
     * 百度半接入模板广告
     *
     * @param nativeResponse
     * @return
     */
    public static AdRecord getInstanceSsp(long slotId, String unitId, NativeResponse nativeResponse) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ssp");
        d.setSlotType(0);
        if (nativeResponse != null) {
            try {
                // The native response uses a different chain: "a", then "y" cast straight to a
                // JSONObject, which goes to applyBaiduJson instead of applyGdtReflect.
                Field a = nativeResponse.getClass().getDeclaredField("a");
                a.setAccessible(true);
                Object aa = a.get(nativeResponse);

                Field y = aa.getClass().getDeclaredField("y");
                y.setAccessible(true);
                JSONObject jsonObject = (JSONObject) y.get(aa);
                applyBaiduJson(jsonObject, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取百度信息流广告信息错误: ");
                ex.printStackTrace();
            }
            // This runs after the try, so it replaces the isApp value that applyBaiduJson derived
            // from "apk_name", even when the JSON read succeeded.
            d.setApp(!TextUtils.isEmpty(nativeResponse.getAppPackage()));
        }
        BLogger.d("UAD_LOG", "反射获取百度信息流广告信息: " + d.toString());
        return d;
    }


    //csj

    public static AdRecord getInstanceCsj(long slotId, String unitId, TTFeedAd feedAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("tt");
        d.setSlotType(0);
        if (feedAd != null) {
            // Read once and reused: it becomes operationType and decides the provisional isApp.
            int interactionType = feedAd.getInteractionType();
            d.setOperationType(interactionType);
            // Only interaction type 4 marks the ad as an app here. applyReflectedFields below may
            // replace this from the package name.
            d.setApp(4 == interactionType ? true : false);

            // Read once before the try; the other tt factories call getMediaExtraInfo again for
            // request_id and tag_id, but the feed path reads neither.
            Map<String, Object> mediaExtraInfo = feedAd.getMediaExtraInfo();
            // A missing "pro_type" gives null, and unboxing it for setAdCount(int) throws. A null
            // map or a non-Integer value also throws. All of these land in this catch, and adCount
            // stays -1.
            try {
                Integer pro_type = (Integer) mediaExtraInfo.get("pro_type");
                d.setAdCount(pro_type);
            } catch (Exception ex) {

            }


            try {
                // "b" is tried on the class, its superclass and then the grandparent, with each
                // miss logged. If all three miss, b stays null and b.get throws, which the outer
                // catch logs.
                Field b = null;
                try {
                    b = feedAd.getClass().getDeclaredField("b");
                    b.setAccessible(true);
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "catch e: ");
                    try {
                        b = feedAd.getClass().getSuperclass().getDeclaredField("b");
                        b.setAccessible(true);
                    } catch (Exception ee) {
                        BLogger.e("UAD_LOG", "catch ee: ");
                        try {
                            b = feedAd.getClass().getSuperclass().getSuperclass().getDeclaredField("b");
                            b.setAccessible(true);
                        } catch (Exception eee) {
                            BLogger.e("UAD_LOG", "catch eee: ");
                        }
                    }
                }

                Object bObj = b.get(feedAd);
                // There is no AdInfoReflector fallback for feed ads, so a failed walk leaves only
                // the fields taken from the interaction type and pro_type.
                applyReflectedFields(bObj, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取头条自渲染信息流广告信息错误: ");
                ex.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取头条自渲染信息流广告信息: " + d.toString());

        return d;
    }

    /**
     * CSJ模板信息流广告渲染进来时封装
     *
     * @param ttNativeExpressAd
     */
    public static AdRecord getInstanceCsj(long slotId, String unitId, int slotType, TTNativeExpressAd ttNativeExpressAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("tt");
        // slotType comes from the caller, so one factory serves several formats.
        d.setSlotType(slotType);
        if (ttNativeExpressAd != null) {
            int interactionType = ttNativeExpressAd.getInteractionType();
            d.setOperationType(interactionType);
            d.setApp(4 == interactionType ? true : false);
            Map<String, Object> mediaExtraInfo = ttNativeExpressAd.getMediaExtraInfo();
            try {
                Integer pro_type = (Integer) mediaExtraInfo.get("pro_type");
                d.setAdCount(pro_type);
            } catch (Exception ex) {

            }

            try {
                // requestId and tagId are read before reflection, so they survive a reflection
                // failure. A null map here throws, skips reflection, and goes to the catch and the
                // second reader.
                d.setRequestId((String) ttNativeExpressAd.getMediaExtraInfo().get("request_id"));
                d.setTagId((String) ttNativeExpressAd.getMediaExtraInfo().get("tag_id"));

                Field c = null;
                try {
                    // "c" is searched on the class, its parent and its grandparent, the same
                    // three-level search the feed factory uses for "b".
                    c = ttNativeExpressAd.getClass().getDeclaredField("c");
                    c.setAccessible(true);
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "catch e: ");
                    try {
                        c = ttNativeExpressAd.getClass().getSuperclass().getDeclaredField("c");
                        c.setAccessible(true);
                    } catch (Exception ee) {
                        BLogger.e("UAD_LOG", "catch ee: ");
                        try {
                            c = ttNativeExpressAd.getClass().getSuperclass().getSuperclass().getDeclaredField("c");
                            c.setAccessible(true);
                        } catch (Exception eee) {
                            BLogger.e("UAD_LOG", "catch eee: ");
                        }
                    }
                }

                // When all three lookups miss, c is null, and the NullPointerException from c.get
                // reaches the catch, which can hand the ad to AdInfoReflector.
                Object cObj = c.get(ttNativeExpressAd);
                applyReflectedFields(cObj, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取头条模版广告信息错误: ");
                if (AdInfoReflector.isReflectEnabled()) {
                    AdInfoReflector.readCsjNativeExpressAd(ttNativeExpressAd, d);
                }
                ex.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取头条模版广告信息: " + d.toString());
        return d;
    }

    /**
     * Shares the express factory's steps except the walk, which is a single own-class hop to "yg"
     * with no parent-class search.
     */
    public static AdRecord getInstanceCsj(long slotId, String unitId, int slotType, TTFullScreenVideoAd ttNativeExpressAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("tt");
        d.setSlotType(slotType);
        if (ttNativeExpressAd != null) {
            int interactionType = ttNativeExpressAd.getInteractionType();
            d.setOperationType(interactionType);
            d.setApp(4 == interactionType ? true : false);

            Map<String, Object> mediaExtraInfo = ttNativeExpressAd.getMediaExtraInfo();
            try {
                Integer pro_type = (Integer) mediaExtraInfo.get("pro_type");
                d.setAdCount(pro_type);
            } catch (Exception ex) {

            }


            try {
                // request_id and tag_id are read before the walk, as in the express factory, so a
                // walk failure does not lose them.
                d.setRequestId((String) ttNativeExpressAd.getMediaExtraInfo().get("request_id"));
                d.setTagId((String) ttNativeExpressAd.getMediaExtraInfo().get("tag_id"));

                Field yg = ttNativeExpressAd.getClass().getDeclaredField("yg");
                yg.setAccessible(true);
                Object ygy = yg.get(ttNativeExpressAd);
                applyReflectedFields(ygy, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取头条全屏视频广告信息错误: ");
                ex.printStackTrace();
                if (AdInfoReflector.isReflectEnabled()) {
                    AdInfoReflector.readCsjFullScreenVideoAd(ttNativeExpressAd, d);
                }
            }
        }
        // slotType 0 is logged as interstitial video; any other value is logged as full-screen.
        BLogger.d("UAD_LOG", slotType == 0 ? "反射获取头条插屏视频广告信息: " + d.toString() : "反射获取头条全屏视频广告信息: " + d.toString());
        return d;
    }

    /**
     * Records slotType 2; the walk reads "h" one class up, then "oe", then takes one of two routes
     * chosen by the nested try below.
     */
    public static AdRecord getInstanceCsj(long slotId, String unitId, CSJSplashAd csjSplashAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("tt");
        d.setSlotType(2);
        if (csjSplashAd != null) {
            int interactionType = csjSplashAd.getInteractionType();
            d.setOperationType(interactionType);
            d.setApp(4 == interactionType ? true : false);

            Map<String, Object> mediaExtraInfo = csjSplashAd.getMediaExtraInfo();
            try {
                Integer pro_type = (Integer) mediaExtraInfo.get("pro_type");
                d.setAdCount(pro_type);
            } catch (Exception ex) {

            }


            try {
                d.setRequestId((String) csjSplashAd.getMediaExtraInfo().get("request_id"));
                d.setTagId((String) csjSplashAd.getMediaExtraInfo().get("tag_id"));
                Field h = csjSplashAd.getClass().getSuperclass().getDeclaredField("h");
                h.setAccessible(true);
                Object hh = h.get(csjSplashAd);

                Field oe = hh.getClass().getDeclaredField("oe");
                oe.setAccessible(true);
                Object oee = oe.get(hh);

                Field K = null;
                Object k = null;
                // The "k" chain is tried first. On any failure in it, "yg" on the same superclass
                // is read instead.
                try {
                    K = oee.getClass().getSuperclass().getDeclaredField("k");
                    K.setAccessible(true);

                    // the inner field is looked up on the value's class and read from that value
                    Field K2 = K.get(oee).getClass().getDeclaredField("k");
                    K2.setAccessible(true);
                    // K.get(oee) is evaluated twice, once to find the inner class and once to read
                    // from it; both calls read the same field of the same object.
                    k = K2.get(K.get(oee));
                } catch (Exception ee) {
                    // "yg" is read straight from oee, one hop shorter than the "k" route.
                    K = oee.getClass().getSuperclass().getDeclaredField("yg");
                    K.setAccessible(true);

                    k = K.get(oee);
                }

                applyReflectedFields(k, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取头条开屏广告信息错误: ");
                ex.printStackTrace();
                if (AdInfoReflector.isReflectEnabled()) {
                    AdInfoReflector.readCsjSplashAd(csjSplashAd, d);
                }
            }

        }

        BLogger.d("UAD_LOG", "反射获取头条开屏广告信息: " + d.toString());

        return d;
    }

    /**
     * 头条新模版广规则
     * 激励视频广告渲染进来时封装
     *
     * @param ttRewardVideoAd
     */
    public static AdRecord getInstanceCsj(long slotId, String unitId, TTRewardVideoAd ttRewardVideoAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("tt");
        d.setSlotType(3);
        if (ttRewardVideoAd != null) {
            int interactionType = ttRewardVideoAd.getInteractionType();
            d.setOperationType(interactionType);
            d.setApp(4 == interactionType ? true : false);

            Map<String, Object> mediaExtraInfo = ttRewardVideoAd.getMediaExtraInfo();
            try {
                Integer pro_type = (Integer) mediaExtraInfo.get("pro_type");
                d.setAdCount(pro_type);
            } catch (Exception ex) {

            }


            try {
                d.setRequestId((String) ttRewardVideoAd.getMediaExtraInfo().get("request_id"));
                d.setTagId((String) ttRewardVideoAd.getMediaExtraInfo().get("tag_id"));

                // Same first two hops as the splash factory, "h" one class up and then "oe", but
                // it ends at "yg" on that object's own class with no alternate route.
                Field h = ttRewardVideoAd.getClass().getSuperclass().getDeclaredField("h");
                h.setAccessible(true);
                Object hh = h.get(ttRewardVideoAd);

                Field oe = hh.getClass().getDeclaredField("oe");
                oe.setAccessible(true);
                Object ygygy = oe.get(hh);

                Field yg = ygygy.getClass().getDeclaredField("yg");
                yg.setAccessible(true);
                Object ygy = yg.get(ygygy);
                applyReflectedFields(ygy, d);
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取头条激励视频广告信息错误: ");
                ex.printStackTrace();
                if (AdInfoReflector.isReflectEnabled()) {
                    AdInfoReflector.readCsjRewardVideoAd(ttRewardVideoAd, d);
                }
            }
        }

        BLogger.d("UAD_LOG", "反射获取头条激励视频广告信息: " + d.toString());
        return d;
    }

    //kuaishou

    /**
     * KS开屏广告
     *
     * @param splashScreenAd
     */
    public static AdRecord getInstanceKs(long slotId, String unitId, KsSplashScreenAd splashScreenAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ks");
        d.setSlotType(2);
        if (splashScreenAd != null) {
            try {
                // This value is replaced by adOperationType below whenever adBaseInfo is present.
                d.setOperationType(splashScreenAd.getInteractionType());
                // "mAdTemplate" must hold an AdTemplate; null or any other type skips all copying
                // and leaves operationType from getInteractionType.
                Field Field_mAdTemplate = splashScreenAd.getClass().getDeclaredField("mAdTemplate");
                Field_mAdTemplate.setAccessible(true);
                Object Field_mAdTemplate_Obj = Field_mAdTemplate.get(splashScreenAd);

                if (Field_mAdTemplate_Obj instanceof AdTemplate) {
                    // Only the first AdInfo is used. An empty list throws
                    // IndexOutOfBoundsException into the catch. A null first element skips every
                    // block below.
                    AdInfo mAdInfo = ((AdTemplate) (Field_mAdTemplate_Obj)).adInfoList.get(0);
                    if (mAdInfo != null && mAdInfo.adBaseInfo != null) {
                        // adDescription becomes the title; no ks path sets subtitle.
                        d.setTitle(mAdInfo.adBaseInfo.adDescription);
                        d.setPackageName(mAdInfo.adBaseInfo.appPackageName);
                        d.setApp(TextUtils.isEmpty(mAdInfo.adBaseInfo.appPackageName) ? false : true);
                        d.setAppName(mAdInfo.adBaseInfo.appName);
                        d.setOperationType(mAdInfo.adBaseInfo.adOperationType);
                        d.setCategory(mAdInfo.adBaseInfo.appCategory);
                        d.setAppVersion(mAdInfo.adBaseInfo.appVersion);
                        d.setCorporationName(mAdInfo.adBaseInfo.corporationName);
                        // The app icon URL is stored in sourceTag.
                        d.setSourceTag(mAdInfo.adBaseInfo.appIconUrl);
                    }
                    if (mAdInfo != null && mAdInfo.adConversionInfo != null) {
                        // Only the download URL is taken as the link.
                        d.setLink(mAdInfo.adConversionInfo.appDownloadUrl);
                    }
                    if (mAdInfo != null && mAdInfo.adMaterialInfo != null && mAdInfo.adMaterialInfo.materialFeatureList != null && mAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        // The first material's cover becomes the image, and its material URL the
                        // video.
                        d.setImage(mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        d.setVideo(mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        // Only the first material feature is used. Its duration is multiplied by
                        // 1000, e.g. 15 becomes 15000.0.
                        d.setVideoDuration(mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);
                    }
                }
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取快手开屏广告信息错误: ");
                ex.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取快手开屏广告信息: " + d.toString());

        return d;
    }

    /**
     * KS拉全屏屏广告
     *
     * @param fullScreenVideoAd
     * @return
     */
    public static AdRecord getInstanceKs(long slotId, String unitId, KsFullScreenVideoAd fullScreenVideoAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ks");
        d.setSlotType(3);
        if (fullScreenVideoAd != null) {
            try {
                d.setOperationType(fullScreenVideoAd.getInteractionType());
                // isApp from interaction type 1 is provisional. It is replaced by the package-name
                // check below when adBaseInfo is present.
                d.setApp(fullScreenVideoAd.getInteractionType() == 1);

                // Collects creativeId, corporationName, rawUserName, bx_userId, photoId and
                // webpCoverUrl into bxInfo. Keys from absent sections are left out. If mAdInfo is
                // not an AdInfo, bxInfo becomes "{}".
                JSONObject jsonObject = new JSONObject();

                // Full-screen and reward ads hold an AdInfo directly in "mAdInfo" rather than in a
                // template list, so there is no list index that can fail.
                Field Field_mAdInfo = fullScreenVideoAd.getClass().getDeclaredField("mAdInfo");
                Field_mAdInfo.setAccessible(true);
                Object Field_mAdInfo_Obj = Field_mAdInfo.get(fullScreenVideoAd);

                if (Field_mAdInfo_Obj instanceof AdInfo) {
                    AdInfo mAdInfo = ((AdInfo) (Field_mAdInfo_Obj));
                    if (mAdInfo != null && mAdInfo.adBaseInfo != null) {
                        d.setTitle(mAdInfo.adBaseInfo.adDescription);
                        d.setPackageName(mAdInfo.adBaseInfo.appPackageName);
                        d.setApp(TextUtils.isEmpty(mAdInfo.adBaseInfo.appPackageName) ? false : true);
                        d.setAppName(mAdInfo.adBaseInfo.appName);

                        jsonObject.put("creativeId", mAdInfo.adBaseInfo.creativeId);
                        jsonObject.put("corporationName", mAdInfo.adBaseInfo.corporationName);

                        // Unlike the other ks paths, this block copies neither adOperationType nor
                        // appCategory, so operationType keeps the SDK interaction type and
                        // category stays null.
                        d.setAppVersion(mAdInfo.adBaseInfo.appVersion);
                        d.setCorporationName(mAdInfo.adBaseInfo.corporationName);
                        d.setSourceTag(mAdInfo.adBaseInfo.appIconUrl);
                    }
                    if (mAdInfo != null && mAdInfo.adConversionInfo != null) {
                        d.setLink(mAdInfo.adConversionInfo.deeplinkUrl);
                        d.setLink(mAdInfo.adConversionInfo.appDownloadUrl);
                    }
                    if (mAdInfo != null && mAdInfo.advertiserInfo != null) {
                        jsonObject.put("rawUserName", mAdInfo.advertiserInfo.rawUserName);
                        jsonObject.put("bx_userId", mAdInfo.advertiserInfo.userId);
                    }
                    if (mAdInfo != null && mAdInfo.adMaterialInfo != null && mAdInfo.adMaterialInfo.materialFeatureList != null && mAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        d.setImage(mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        d.setVideo(mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        d.setVideoDuration(mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);

                        // photoId and webpCoverUrl come from the same first material used for the
                        // image and video.
                        jsonObject.put("photoId", mAdInfo.adMaterialInfo.materialFeatureList.get(0).photoId);
                        jsonObject.put("webpCoverUrl", mAdInfo.adMaterialInfo.materialFeatureList.get(0).webpCoverUrl);
                    }
                }

                d.setBxInfo(jsonObject.toString());
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取快手全屏视频广告信息错误: ");
                ex.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取快手全屏视频广告信息: " + d.toString());
        return d;
    }

    /**
     * KS激励视频广告
     *
     * @param rewardVideoAd
     * @return
     */
    public static AdRecord getInstanceKs(long slotId, String unitId, KsRewardVideoAd rewardVideoAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ks");
        d.setSlotType(3);
        if (rewardVideoAd != null) {
            try {
                d.setOperationType(rewardVideoAd.getInteractionType());
                d.setApp(rewardVideoAd.getInteractionType() == 1);

                JSONObject jsonObject = new JSONObject();

                Field Field_mAdInfo = rewardVideoAd.getClass().getDeclaredField("mAdInfo");
                Field_mAdInfo.setAccessible(true);
                Object Field_mAdInfo_Obj = Field_mAdInfo.get(rewardVideoAd);

                if (Field_mAdInfo_Obj instanceof AdInfo) {
                    AdInfo mAdInfo = ((AdInfo) (Field_mAdInfo_Obj));
                    if (mAdInfo != null && mAdInfo.adBaseInfo != null) {
                        d.setTitle(mAdInfo.adBaseInfo.adDescription);
                        d.setPackageName(mAdInfo.adBaseInfo.appPackageName);
                        d.setApp(TextUtils.isEmpty(mAdInfo.adBaseInfo.appPackageName) ? false : true);
                        d.setAppName(mAdInfo.adBaseInfo.appName);
                        // Here adOperationType replaces the interaction type set at the top of the
                        // try.
                        d.setOperationType(mAdInfo.adBaseInfo.adOperationType);
                        d.setCategory(mAdInfo.adBaseInfo.appCategory);

                        jsonObject.put("creativeId", mAdInfo.adBaseInfo.creativeId);
                        jsonObject.put("corporationName", mAdInfo.adBaseInfo.corporationName);

                        d.setAppVersion(mAdInfo.adBaseInfo.appVersion);
                        d.setCorporationName(mAdInfo.adBaseInfo.corporationName);
                        d.setSourceTag(mAdInfo.adBaseInfo.appIconUrl);
                    }
                    if (mAdInfo != null && mAdInfo.adConversionInfo != null) {
                        d.setLink(mAdInfo.adConversionInfo.appDownloadUrl);
                    }
                    if (mAdInfo != null && mAdInfo.advertiserInfo != null) {
                        // org.json's put removes a key when the value is null, so a null
                        // rawUserName leaves no key rather than a null entry.
                        jsonObject.put("rawUserName", mAdInfo.advertiserInfo.rawUserName);
                        jsonObject.put("bx_userId", mAdInfo.advertiserInfo.userId);
                    }
                    if (mAdInfo != null && mAdInfo.adMaterialInfo != null && mAdInfo.adMaterialInfo.materialFeatureList != null && mAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        d.setImage(mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        d.setVideo(mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        d.setVideoDuration(mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);

                        jsonObject.put("photoId", mAdInfo.adMaterialInfo.materialFeatureList.get(0).photoId);
                        jsonObject.put("webpCoverUrl", mAdInfo.adMaterialInfo.materialFeatureList.get(0).webpCoverUrl);
                    }

                    // Unlike the full-screen path, bxInfo is set only inside the AdInfo branch.
                    // When mAdInfo is not an AdInfo, bxInfo stays null and toString leaves bx_info
                    // out.
                    d.setBxInfo(jsonObject.toString());
                }
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取快手激励视频广告信息错误: ");
                ex.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取快手激励视频广告信息: " + d.toString());
        return d;
    }

    /**
     * KS 快手模版插屏
     *
     * @param interstitialAd
     * @return
     */
    public static AdRecord getInstanceKs(long slotId, String unitId, KsInterstitialAd interstitialAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ks");
        d.setSlotType(0);
        if (interstitialAd != null) {
            try {
                // Unlike the full-screen and reward paths, no provisional isApp is set from the
                // interaction type; isApp changes only through the package-name check.
                d.setOperationType(interstitialAd.getInteractionType());
                Field Field_mAdTemplate = interstitialAd.getClass().getDeclaredField("mAdTemplate");
                Field_mAdTemplate.setAccessible(true);
                Object Field_mAdTemplate_Obj = Field_mAdTemplate.get(interstitialAd);

                if (Field_mAdTemplate_Obj instanceof AdTemplate) {
                    // The template list is read at index 0, as in the splash and draw paths, so an
                    // empty list ends in the catch.
                    AdInfo mAdInfo = ((AdTemplate) (Field_mAdTemplate_Obj)).adInfoList.get(0);
                    if (mAdInfo != null && mAdInfo.adBaseInfo != null) {
                        d.setTitle(mAdInfo.adBaseInfo.adDescription);
                        d.setPackageName(mAdInfo.adBaseInfo.appPackageName);
                        d.setApp(TextUtils.isEmpty(mAdInfo.adBaseInfo.appPackageName) ? false : true);
                        d.setAppName(mAdInfo.adBaseInfo.appName);
                        d.setOperationType(mAdInfo.adBaseInfo.adOperationType);
                        d.setCategory(mAdInfo.adBaseInfo.appCategory);
                        d.setAppVersion(mAdInfo.adBaseInfo.appVersion);
                        d.setCorporationName(mAdInfo.adBaseInfo.corporationName);
                        d.setSourceTag(mAdInfo.adBaseInfo.appIconUrl);
                    }
                    if (mAdInfo != null && mAdInfo.adConversionInfo != null) {
                        d.setLink(mAdInfo.adConversionInfo.appDownloadUrl);
                    }
                    if (mAdInfo != null && mAdInfo.adMaterialInfo != null && mAdInfo.adMaterialInfo.materialFeatureList != null && mAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        d.setImage(mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        d.setVideo(mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        d.setVideoDuration(mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);
                    }
                }
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取快手插屏视频广告信息错误: ");
                ex.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取快手插屏视频广告信息: " + d.toString());
        return d;
    }

    /**
     * KS 快手feed
     *
     * @param ksFeedAd
     * @return
     */
    public static AdRecord getInstanceKs(long slotId, String unitId, KsFeedAd ksFeedAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ks");
        d.setSlotType(0);
        if (ksFeedAd != null) {
            try {
                //行为
                d.setOperationType(ksFeedAd.getInteractionType());
                // The feed ad stores an AdInfo directly in "mAdInfo"; a value of another type
                // leaves only operationType set.
                Field Field_mAdInfo = ksFeedAd.getClass().getDeclaredField("mAdInfo");
                Field_mAdInfo.setAccessible(true);

                Object Field_mAdInfo_Obj = Field_mAdInfo.get(ksFeedAd);
                if (Field_mAdInfo_Obj instanceof AdInfo) {

                    AdInfo ksAdInfo = (AdInfo) Field_mAdInfo_Obj;
                    if (ksAdInfo != null && ksAdInfo.adBaseInfo != null) {
                        d.setTitle(ksAdInfo.adBaseInfo.adDescription);
                        d.setPackageName(ksAdInfo.adBaseInfo.appPackageName);
                        d.setAppName(ksAdInfo.adBaseInfo.appName);
                        d.setApp(TextUtils.isEmpty(ksAdInfo.adBaseInfo.appPackageName) ? false : true);
                        d.setOperationType(ksAdInfo.adBaseInfo.adOperationType);
                        d.setCategory(ksAdInfo.adBaseInfo.appCategory);
                        d.setAppVersion(ksAdInfo.adBaseInfo.appVersion);
                        d.setCorporationName(ksAdInfo.adBaseInfo.corporationName);
                        d.setSourceTag(ksAdInfo.adBaseInfo.appIconUrl);
                    }
                    if (ksAdInfo != null && ksAdInfo.adConversionInfo != null) {
                        d.setLink(ksAdInfo.adConversionInfo.appDownloadUrl);
                    }
                    if (ksAdInfo != null && ksAdInfo.adMaterialInfo != null && ksAdInfo.adMaterialInfo.materialFeatureList != null && ksAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        d.setImage(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        d.setVideo(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        d.setVideoDuration(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);
                    }
                }
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取快手图文广告信息错误: ");
                ex.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取快手图文广告信息: " + d.toString());
        return d;
    }

    /**
     * KS 快手draw
     *
     * @param ksDrawAd
     * @return
     */
    public static AdRecord getInstanceKs(long slotId, String unitId, int slotType, KsDrawAd ksDrawAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("ks");
        // slotType comes from the caller, as in the tt express and full-screen factories.
        d.setSlotType(slotType);

        if (ksDrawAd != null) {
            try {
                d.setOperationType(ksDrawAd.getInteractionType());
                Field Field_mAdTemplate = ksDrawAd.getClass().getDeclaredField("mAdTemplate");
                Field_mAdTemplate.setAccessible(true);
                Object Field_mAdTemplate_Obj = Field_mAdTemplate.get(ksDrawAd);

                if (Field_mAdTemplate_Obj instanceof AdTemplate) {
                    AdInfo mAdInfo = ((AdTemplate) (Field_mAdTemplate_Obj)).adInfoList.get(0);
                    if (mAdInfo != null && mAdInfo.adBaseInfo != null) {
                        d.setTitle(mAdInfo.adBaseInfo.adDescription);
                        d.setPackageName(mAdInfo.adBaseInfo.appPackageName);
                        d.setApp(TextUtils.isEmpty(mAdInfo.adBaseInfo.appPackageName) ? false : true);
                        d.setAppName(mAdInfo.adBaseInfo.appName);
                        d.setOperationType(mAdInfo.adBaseInfo.adOperationType);
                        d.setCategory(mAdInfo.adBaseInfo.appCategory);
                        d.setAppVersion(mAdInfo.adBaseInfo.appVersion);
                        d.setCorporationName(mAdInfo.adBaseInfo.corporationName);
                        d.setSourceTag(mAdInfo.adBaseInfo.appIconUrl);
                    }
                    if (mAdInfo != null && mAdInfo.adConversionInfo != null) {
                        d.setLink(mAdInfo.adConversionInfo.appDownloadUrl);
                    }
                    if (mAdInfo != null && mAdInfo.adMaterialInfo != null && mAdInfo.adMaterialInfo.materialFeatureList != null && mAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        d.setImage(mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        d.setVideo(mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        d.setVideoDuration(mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);
                    }
                }
            } catch (Exception ex) {
                BLogger.e("UAD_LOG", "反射获取快手draw视频广告信息错误: ");
                ex.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取快手draw模版广告信息: " + d.toString());
        return d;
    }


    /**
     * Copies app and video fields from a vivo object. A null o changes nothing. The two blocks
     * fail independently and log nothing.
     */
    private static void fillFromReflection(Object o, AdRecord d) {
        if (o != null) {
            try {
                // The app block reads "s" on the object's own class, then "c", "b", "g" and "u"
                // declared one class above that value's class.
                Field s = o.getClass().getDeclaredField("s");
                s.setAccessible(true);
                Object ss = s.get(o);
                // A null "s" skips the app block quietly, just as a missing field does.
                if (ss != null) {
                    Field c = ss.getClass().getSuperclass().getDeclaredField("c");
                    c.setAccessible(true);
                    // "c" becomes the package name; a non-String value throws ClassCastException
                    // and stops this block.
                    d.setPackageName((String) c.get(ss));

                    Field b = ss.getClass().getSuperclass().getDeclaredField("b");
                    b.setAccessible(true);
                    d.setAppName((String) b.get(ss));

                    Field g = ss.getClass().getSuperclass().getDeclaredField("g");
                    g.setAccessible(true);
                    d.setLink((String) g.get(ss));

                    // isApp follows the package name read just above; a null or empty name gives
                    // false.
                    d.setApp(!TextUtils.isEmpty(d.getPackageName()));

                    Field u = ss.getClass().getSuperclass().getDeclaredField("u");
                    u.setAccessible(true);
                    // corporationName is read last, so a failure on "u" still leaves the package,
                    // app name, link and isApp written.
                    d.setCorporationName((String) u.get(ss));
                }
            } catch (Exception ex) {

            }

            // This block runs even when the app block above failed, since each block has its own
            // catch.
            try {
                // The media block reads "n" and then its own-class fields "b", "g", "c" and "h"
                // for the video, title, duration and image.
                Field n = o.getClass().getDeclaredField("n");
                n.setAccessible(true);
                Object nn = n.get(o);

                // A null "n" skips the media fields but still lets "I" be read below.
                if (nn != null) {
                    Field b = nn.getClass().getDeclaredField("b");
                    b.setAccessible(true);
                    d.setVideo((String) b.get(nn));

                    Field g = nn.getClass().getDeclaredField("g");
                    g.setAccessible(true);
                    d.setTitle((String) g.get(nn));

                    Field c = nn.getClass().getDeclaredField("c");
                    c.setAccessible(true);
                    // The cast unboxes an Integer. A null value throws and skips the image and
                    // demoUrl reads below. The duration is multiplied by 1000, e.g. 30 becomes
                    // 30000.0.
                    int cc = (Integer) c.get(nn);
                    // cc * 1000 is computed in int and widened to double only afterwards, so
                    // durations above 2147483 overflow before they are stored.
                    d.setVideoDuration(cc * 1000);

                    Field h = nn.getClass().getDeclaredField("h");
                    h.setAccessible(true);
                    d.setImage((String) h.get(nn));
                }

                // demoUrl shares this try, so it is skipped when anything in the "n" reads failed.
                Field I = o.getClass().getDeclaredField("I");
                I.setAccessible(true);
                d.setDemoUrl((String) I.get(o));
            } catch (Exception ex) {

            }
        }
    }

    public static AdRecord getInstanceVV(long slotId, String unitId, UnifiedVivoSplashAd unifiedVivoSplashAd) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("vv");
        d.setSlotType(2);
        if (unifiedVivoSplashAd != null) {
            try {
                // Splash and interstitial both go through "institialAdWrap" and "F".
                Field k = unifiedVivoSplashAd.getClass().getDeclaredField("institialAdWrap");
                k.setAccessible(true);
                Object j = k.get(unifiedVivoSplashAd);

                Field y = j.getClass().getDeclaredField("F");
                y.setAccessible(true);
                Object yy = y.get(j);

                // Uses the same three-level "f" lookup as the vv reward path, after a different
                // first hop.
                Field ff = yy.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("f");
                ff.setAccessible(true);
                Object fff = ff.get(yy);

                fillFromReflection(fff, d);
            } catch (Exception ey) {
                BLogger.e("UAD_LOG", "反射获取vivo全屏视频广告信息错误: ");
                ey.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取vivo全屏视频广告信息: " + d.toString());
        return d;
    }

    public static AdRecord getInstanceVV(long slotId, String unitId, UnifiedVivoInterstitialAd unifiedVivoInterstitialAd, boolean isVideo) {

        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("vv");
        // Recorded as slotType 3 whatever the isVideo value.
        d.setSlotType(3);
        if (unifiedVivoInterstitialAd != null) {
            try {
                Field k = unifiedVivoInterstitialAd.getClass().getDeclaredField("institialAdWrap");
                k.setAccessible(true);
                Object j = k.get(unifiedVivoInterstitialAd);

                Field y = j.getClass().getDeclaredField("F");
                y.setAccessible(true);
                Object yy = y.get(j);

                Field ff2 = yy.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("f");
                ff2.setAccessible(true);
                Object fff = ff2.get(yy);

                fillFromReflection(fff, d);
            } catch (Exception eyr) {
                BLogger.e("UAD_LOG", "反射获取vivo全屏视频广告信息错误: ");
                eyr.printStackTrace();
            }
        }
        BLogger.d("UAD_LOG", "反射获取vivo全屏视频广告信息: " + d.toString());

        return d;
    }

    public static AdRecord getInstancePdd(long slotId, String unitId, com.valdanor.amiibo.rewardvideo.RewardVideoRequest u) {
        AdRecord d = new AdRecord(slotId, unitId);
        d.setSource("pdd");
        d.setSlotType(3);
        if (u != null) {
            try {
                // applyPddSource has no catch of its own, so an exception from getInfo or from any
                // getter it calls lands in this catch.
                applyPddSource(u.getInfo(), d);
            } catch (Exception ey) {
                BLogger.e("UAD_LOG", "反射获取拼多多激励视频广告信息错误: " + ey.getMessage());
                ey.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取拼多多激励视频广告信息: " + d.toString());
        return d;
    }

    /**
     * A null source changes nothing. isApp is set to true only when the nested app object exists;
     * otherwise it keeps its previous value, false on a fresh instance.
     */
    private static void applyPddSource(com.valdanor.amiibo.AdInfo2 source, AdRecord target) {
        if (source != null) {
            // The title is copied without a fallback, so a null title from getTitle is stored as
            // null.
            target.setTitle(source.getTitle());
            // The description goes to subtitle, not to the description field.
            target.setSubtitle(source.getDescription());
            if (source.getAppDetail() != null) {
                target.setAppName(source.getAppDetail().getAppName());
                target.setAppVersion(source.getAppDetail().getAppVersion());
                // The developer name from the app detail is stored as corporationName.
                target.setCorporationName(source.getAppDetail().getDeveloper());
                target.setApp(true);
            }
            // sourceTag and video are written even when there is no app detail.
            target.setSourceTag(source.getLogoName());
            target.setVideo(source.getVideoUrl());
        }
    }

    /**
     * Copies text, app, image and video data from a reflected object into target. A null source
     * changes nothing. Each block before the last has its own empty catch. A missing field there
     * leaves those target fields as they were, and the next block still runs.
     */
    private static void applyReflectedFields(Object source, AdRecord target)
            throws NoSuchFieldException, IllegalAccessException {
        if (source != null) {
            try {
                // Title ("qi") and subtitle ("nq") share one try, so a missing "qi" skips the
                // subtitle as well.
                Field qi = source.getClass().getDeclaredField("qi");
                qi.setAccessible(true);
                target.setTitle((String) qi.get(source));

                Field nq = source.getClass().getDeclaredField("nq");
                nq.setAccessible(true);
                target.setSubtitle((String) nq.get(source));
            } catch (Exception ex) {

            }

            // Package name, app name and link come from the "jg" object; a failure partway leaves
            // isApp at its earlier value, which for the tt factories is the interaction-type
            // guess.
            try {
                Field jg = source.getClass().getDeclaredField("jg");
                jg.setAccessible(true);
                Object jgObj = jg.get(source);

                if (jgObj != null) {
                    Field k = jgObj.getClass().getDeclaredField("k");
                    k.setAccessible(true);
                    target.setPackageName((String) k.get(jgObj));

                    Field yg = jgObj.getClass().getDeclaredField("yg");
                    yg.setAccessible(true);
                    target.setAppName((String) yg.get(jgObj));

                    Field oe = jgObj.getClass().getDeclaredField("oe");
                    oe.setAccessible(true);
                    target.setLink((String) oe.get(jgObj));

                    // Reached only after all three "jg" reads succeed, so a partial read never
                    // changes isApp.
                    target.setApp(!TextUtils.isEmpty(target.getPackageName()));
                }
            } catch (Exception ex) {

            }

            // App version and corporation name come from the "dz" object; a null "dz" skips both
            // without error.
            try {
                Field dz = source.getClass().getDeclaredField("dz");
                dz.setAccessible(true);
                Object dzObjobj = dz.get(source);

                if (dzObjobj != null) {
                    Field oe = dzObjobj.getClass().getDeclaredField("oe");
                    oe.setAccessible(true);
                    target.setAppVersion((String) oe.get(dzObjobj));

                    Field k = dzObjobj.getClass().getDeclaredField("k");
                    k.setAccessible(true);
                    target.setCorporationName((String) k.get(dzObjobj));

                }
            } catch (Exception ex) {

            }

            try {
                Field s = source.getClass().getDeclaredField("s");
                s.setAccessible(true);
                // The value must be an ArrayList; another List type fails the cast and leaves the
                // image unchanged.
                ArrayList ss = (ArrayList) s.get(source);

                if (ss != null) {
                    StringBuilder builder = new StringBuilder();
                    // Joins every entry's "oe" with ";" and no trailing separator, e.g. three
                    // entries give "u1;u2;u3", one gives "u1", and an empty list gives "". One
                    // entry whose class lacks "oe" aborts the whole join, and image keeps its
                    // previous value.
                    for (int i = 0; i < ss.size(); i++) {
                        Object o = ss.get(i);
                        Field oe = o.getClass().getDeclaredField("oe");
                        oe.setAccessible(true);

                        builder.append((String) oe.get(o));
                        if (ss.size() != 1 && i != ss.size() - 1) {
                            builder.append(";");
                        }
                    }
                    // Written only after the whole loop, so the image is set either fully joined
                    // or not at all.
                    target.setImage(builder.toString());
                }
            } catch (Exception ex) {

            }


            try {
                Field vl = source.getClass().getDeclaredField("vl");
                vl.setAccessible(true);
                Object vlvl = vl.get(source);

                // The "oe" field of the "vl" object becomes sourceTag.
                if (vlvl != null) {
                    Field oe = vlvl.getClass().getDeclaredField("oe");
                    oe.setAccessible(true);
                    target.setSourceTag((String) oe.get(vlvl));
                }
            } catch (Exception ex) {

            }

            // Earlier blocks catch their own errors, but this last chain does not. A missing "j"
            // or "oe" field, or a null "j" value, leaves through the throws clause, and the
            // caller's catch runs. For the express, full-screen, splash and reward factories, that
            // catch can call the AdInfoReflector reader. Target fields already written stay
            // written.
            Field j = source.getClass().getDeclaredField("j");
            j.setAccessible(true);
            Object jj = j.get(source);

            Field oe = jj.getClass().getDeclaredField("oe");
            oe.setAccessible(true);
            // A null "oe" value skips the video, demoUrl and duration reads without error.
            Object oeoe = oe.get(jj);

            if (oeoe != null) {
                try {
                    Field ur = oeoe.getClass().getDeclaredField("ur");
                    ur.setAccessible(true);
                    // The video URL is optional. Its failure does not skip the demoUrl and
                    // duration reads below.
                    target.setVideo((String) ur.get(oeoe));
                } catch (Exception ex) {

                }

                // "w" is required here: unlike "ur", a missing "w" leaves through the throws
                // clause and skips the duration read as well.
                Field w = oeoe.getClass().getDeclaredField("w");
                w.setAccessible(true);
                target.setDemoUrl((String) w.get(oeoe));

                Field cy = oeoe.getClass().getDeclaredField("cy");
                cy.setAccessible(true);
                // cy is cast to a boxed Double, and a null value throws here. The value is
                // multiplied by 1000, e.g. 15.5 becomes 15500.0.
                target.setVideoDuration((Double) cy.get(oeoe) * 1000);
            }
        }
    }


    /**
     * Copies fields from the ad JSON into target. A null json changes nothing. Title is always
     * replaced, with "" when "desc" is absent.
     */
    private static void applyJsonFields(JSONObject json, AdRecord target) {
        if (json != null) {
            // ext is read once, and its absence affects only the app fields below.
            JSONObject ext = json.optJSONObject("ext");
            try {
                target.setTitle(json.optString("desc", ""));
                // "button_txt" becomes the subtitle, or "" when absent.
                target.setSubtitle(json.optString("button_txt", ""));
            } catch (Exception ex) {

            }

            if (ext != null) {
                // "pkg_name" also serves as the isApp test: a non-empty name marks an app, and a
                // present ext without it gives false.
                String pkgName = ext.optString("pkg_name", "");
                target.setPackageName(pkgName);
                target.setApp(!TextUtils.isEmpty(pkgName));
                target.setAppName(ext.optString("appname", ""));
                // "pkgurl" becomes the link and "appname" the app name; both default to "".
                target.setLink(ext.optString("pkgurl", ""));
            } else {
                // Without ext, isApp is forced to false, while packageName, appName and link keep
                // their earlier values.
                target.setApp(false);
            }

            try {
                // optString without a fallback returns "" when the key is absent.
                target.setCorporationName(json.optString("corporation_name"));
            } catch (Exception ex) {

            }

            // real_adtype becomes operationType and picks the image source. 3 joins "img_list"
            // with ";", e.g. ["a","b"] gives "a;b". 11 concatenates each material's "img" with no
            // separator. Any other value uses "img".
            int real_adtype = json.optInt("real_adtype", 0);
            target.setOperationType(real_adtype);

            StringBuilder builder = new StringBuilder();
            if (real_adtype == 3) {
                JSONArray optJSONArray = json.optJSONArray("img_list");
                // An empty or missing list leaves the image as "".
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        builder.append(optJSONArray.optString(i));
                        if (optJSONArray.length() != 1 && i != optJSONArray.length() - 1) {
                            builder.append(";");
                        }
                    }
                }
            } else if (real_adtype == 11) {
                // Example: materials [{"txt":"A","img":"x"},{"txt":"B","img":"y"}] give the image
                // "xy" and the fallback title "AB".
                JSONArray optJSONArray = json.optJSONArray("materials");

                StringBuilder titleBuilder = new StringBuilder();
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    for (int i = 0; i < optJSONArray.length(); i++) {
                        JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                        // Non-object entries are skipped; each object adds its "txt" to the
                        // fallback title and its "img" to the image.
                        if (optJSONObject != null) {
                            titleBuilder.append(optJSONObject.optString("txt"));
                            builder.append(optJSONObject.optString("img"));
                        }
                    }
                }
                // Title was already set from "desc" above. The materials' text is used only when
                // that left it null or empty.
                if (TextUtils.isEmpty(target.getTitle())) {
                    target.setTitle(titleBuilder.toString());
                }
            } else {
                // "img" is read as a single URL for every other real_adtype, including the 0 that
                // a missing key gives.
                builder.append(json.optString("img", ""));
            }
            // The image is replaced on every call, even with "", e.g. real_adtype 3 with no
            // img_list.
            target.setImage(builder.toString());
            target.setVideo(json.optString("video", ""));
            // Multiplied by 1000, e.g. 12 becomes 12000.0. A missing key gives 0.
            target.setVideoDuration(json.optDouble("video_duration", 0) * 1000);

            target.setCategory(json.optString("appcategoryname"));
        }
    }

    /**
     * Reads fixed fields from the Baidu objects above into target inside one try. The first
     * missing field stops every later read, leaving those target fields unchanged, and nothing is
     * logged.
     */
    private static void applyGdtReflect(Object source, AdRecord target) {
        try {
            if (source != null) {
                // Read order is title ("k"), package ("u"), app name ("j"), link ("A"), image
                // ("m"), source tag ("l"), video ("w") and duration ("I"), all on the object's own
                // class.
                Field k = source.getClass().getDeclaredField("k");
                k.setAccessible(true);
                target.setTitle((String) k.get(source));

                Field u = source.getClass().getDeclaredField("u");
                u.setAccessible(true);
                target.setPackageName((String) u.get(source));
                // isApp follows the package name just read; a null or empty name gives false.
                target.setApp(!TextUtils.isEmpty(target.getPackageName()));


                Field j = source.getClass().getDeclaredField("j");
                j.setAccessible(true);
                target.setAppName((String) j.get(source));

                Field A = source.getClass().getDeclaredField("A");
                A.setAccessible(true);
                target.setLink((String) A.get(source));

                Field m = source.getClass().getDeclaredField("m");
                m.setAccessible(true);
                target.setImage((String) m.get(source));

                Field l = source.getClass().getDeclaredField("l");
                l.setAccessible(true);
                target.setSourceTag((String) l.get(source));

                Field w = source.getClass().getDeclaredField("w");
                w.setAccessible(true);
                target.setVideo((String) w.get(source));

                Field I = source.getClass().getDeclaredField("I");
                I.setAccessible(true);
                // The (int) cast unboxes an Integer. A null or non-Integer value throws and leaves
                // videoDuration unchanged. Otherwise it is multiplied by 1000, e.g. 20 becomes
                // 20000.0.
                target.setVideoDuration((int) I.get(source) * 1000);
            }
        } catch (Exception ex) {

        }
    }

    //json

    private static void applyBaiduJson(JSONObject json, AdRecord target) {
        // Copies title, package, app name, link, image, video and duration from ssp native JSON;
        // every read uses an opt call with a fallback, so absent keys give "" or 0 instead of
        // throwing.
        try {
            if (json != null) {
                // The title joins "tit" and "desc" with ":", e.g. "A" and "B" give "A:B". When
                // both are missing the title is ":".
                target.setTitle(json.optString("tit", "") + ":" + json.optString("desc", ""));

                String packageName = json.optString("apk_name", "");
                target.setPackageName(packageName);
                target.setAppName(json.optString("appname", ""));
                target.setLink(json.optString("curl", ""));
                target.setApp(!TextUtils.isEmpty(packageName));

                // "w_picurl" gives the image and "vurl" the video, each "" when absent.
                target.setImage(json.optString("w_picurl", ""));
                target.setVideo(json.optString("vurl", ""));
                // Multiplied by 1000 like every other path; a missing "duration" gives 0.
                target.setVideoDuration(json.optDouble("duration", 0) * 1000);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Builds the JSON used in the debug logs. It holds only a subset of the fields: ecpmLevel,
     * proType, operationType, slotType, subtitle, category and corporationName are not included.
     * org.json drops a key whose value is null, so unset fields such as appId, bxInfo or gdtAdType
     * are absent rather than null.
     */
    @Override
    public String toString() {
        // A new JSONObject is built on each call, so the text reflects the record at that moment.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("slotId", slotId);
            jsonObject.put("source", source);
            jsonObject.put("appId", appId);
            jsonObject.put("unitId", unitId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("origin", origin);
            jsonObject.put("appInfo", appInfo);
            jsonObject.put("webInfo", webInfo);

            jsonObject.put("title", title);
            jsonObject.put("link", link);
            jsonObject.put("packageName", packageName);
            jsonObject.put("appName", appName);
            jsonObject.put("isApp", isApp);


            jsonObject.put("img", image);
            jsonObject.put("video", video);
            // videoDuration is the one value here that put can reject: a NaN or infinite double
            // throws JSONException, and every later key is then missing.
            jsonObject.put("videoDuration", videoDuration);


            // cpm is logged as the string it holds, "0" on a record that was never priced.
            jsonObject.put("cpm", cpm);
            // validTime is logged under the snake_case key valid_time, like wf_sort, bx_info,
            // demo_url and gdt_ad_type.
            jsonObject.put("valid_time", validTime);
            jsonObject.put("wf_sort", wfSort);

            jsonObject.put("bx_info", bxInfo);
            jsonObject.put("demo_url", demoUrl);
            jsonObject.put("gdt_ad_type", gdtAdType);
        } catch (Exception ex) {
            // A put failure leaves the keys added so far, and the partial JSON is still returned.
            ex.printStackTrace();
        }

        return jsonObject.toString();
    }


    public long getValidTime() {
        return validTime;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    /** 由 bidding 预加载放进缓存的广告 */
    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Returns the flag written by setCached; no other field backs it.
     */
    public boolean isNewQueueBidding() {
        return cached;
    }

    /**
     * createTime is public, so callers can also write it directly.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    /**
     * One-way: nothing in this class sets adShowed back to false.
     */
    public void setAdShowed() {
        adShowed = true;
    }

    public void setCpm(String cpm) {
        // A later setEcpmValue can make ecpmValue differ from cpm; calling setCpm again resets
        // both to one value.
        this.cpm = cpm;
        this.ecpmValue = cpm;
    }

    public boolean isFlagD() {
        return flagD;
    }

    public String getEcpmRank() {
        return ecpmRank;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public String getEcpmScore() {
        return ecpmScore;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * May hold several URLs joined with ";" when the source had more than one image.
     */
    public String getImage() {
        return image;
    }

    /**
     * Holds whatever each path maps here: the ks app icon URL, the pdd logo name, or a reflected
     * field for ssp and tt.
     */
    public String getSourceTag() {
        return sourceTag;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setBxInfo(String bxInfo) {
        this.bxInfo = bxInfo;
    }

    /**
     * Defaults to "0"; only setPrice changes it.
     */
    public String getPrice() {
        return this.price;
    }

    /**
     * Replaces the unitId given to the constructor.
     */
    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getEcpmValue() {
        return ecpmValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebInfo() {
        return webInfo;
    }

    /**
     * For ssp native ads this is "tit:desc"; for ks ads it is the ad description.
     */
    public String getTitle() {
        return title;
    }

    public long getSlotId() {
        return slotId;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setDemoUrl(String demoUrl) {
        this.demoUrl = demoUrl;
    }

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * Replaces the "-1" default; no factory calls it.
     */
    public void setWfSort(String wfSort) {
        this.wfSort = wfSort;
    }

    /**
     * Returns 0 for sources whose factory never calls setProType.
     */
    public int getProType() {
        return proType;
    }

    /**
     * Decided by the last write, which depending on the source is the interaction type, the
     * package-name test or the presence of app detail.
     */
    public boolean isApp() {
        return isApp;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setEcpmLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public int getTemplateType() {
        return this.templateType;
    }

    /**
     * Changes only ecpmValue; cpm keeps its value.
     */
    public void setEcpmValue(String ecpmValue) {
        this.ecpmValue = ecpmValue;
    }

    public String getCorporationName() {
        return this.corporationName;
    }

    public void setProType(int proType) {
        this.proType = proType;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Several steps in one factory can call this, and the last call decides the stored value.
     */
    public void setApp(boolean app) {
        isApp = app;
    }

    /**
     * description starts as "", and no factory writes it; setDescription is its only writer.
     */
    public String getDescription() {
        return this.description;
    }

    public String getEcpmLevel() {
        return ecpmLevel;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isFlagC() {
        return this.flagC;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Null unless a reflection step found the enum field.
     */
    public String getGdtAdType() {
        return this.gdtAdType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setFlagE(boolean flagE) {
        this.flagE = flagE;
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * Starts as "0"; only setCpm changes it.
     */
    public String getCpm() {
        return cpm;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCpmText() {
        return this.cpmText;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }

    public void setGdtAdType(String gdtAdType) {
        this.gdtAdType = gdtAdType;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public boolean isValidFlag() {
        return validFlag;
    }

    public void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The tt factories pass the unboxed "pro_type" value here.
     */
    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setEcpmRaw(String ecpmRaw) {
        this.ecpmRaw = ecpmRaw;
    }

    public void setValidFlag(boolean validFlag) {
        this.validFlag = validFlag;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Starts as ""; only setOrigin changes it.
     */
    public String getOrigin() {
        return origin;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Null on records whose path never sets it, which includes every ks record.
     */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFlagC(boolean flagC) {
        this.flagC = flagC;
    }

    /**
     * Set only by the tt express, full-screen, splash and reward factories, from the media extra
     * map.
     */
    public String getRequestId() {
        return requestId;
    }

    public void setEcpmScore(String ecpmScore) {
        this.ecpmScore = ecpmScore;
    }

    /**
     * Null only for the no-argument constructor; the other constructors give each instance its own
     * random value.
     */
    public String getUuid() {
        return uuid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    /**
     * Null unless a ks full-screen or reward factory, or a call to setBxInfo, wrote it.
     */
    public String getBxInfo() {
        return bxInfo;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getEcpmRaw() {
        return ecpmRaw;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCpmText(String cpmText) {
        this.cpmText = cpmText;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public void setCorporationName(String corporationName) {
        this.corporationName = corporationName;
    }

    public void setFlagD(boolean flagD) {
        this.flagD = flagD;
    }

    public String getWfSort() {
        return wfSort;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setEcpmRank(String ecpmRank) {
        this.ecpmRank = ecpmRank;
    }

    public String getLink() {
        return link;
    }

    /**
     * Null for sources that never set it; applyJsonFields gives "" when the key is missing.
     */
    public String getCategory() {
        return category;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    /**
     * Factories pass short source codes: "gdt", "ssp", "op", "vv", "tt", "ks", "pdd" and "smb".
     */
    public void setSource(String source) {
        this.source = source;
    }

    public int getSlotType() {
        return slotType;
    }

    public String getSource() {
        return source;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Most paths also base isApp on this value, so an empty package name there means the ad is not
     * an app.
     */
    public String getPackageName() {
        return packageName;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getMode() {
        return mode;
    }

    public float getRate() {
        return rate;
    }

    public String getDemoUrl() {
        return demoUrl;
    }

    /**
     * The only writer of appId in this class.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVideo() {
        return video;
    }
}
