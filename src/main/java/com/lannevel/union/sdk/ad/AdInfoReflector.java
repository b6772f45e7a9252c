/*
 * Fills an AdRecord with ad metadata (title, subtitle, app package and name, link, images, video,
 * duration) by reading non-public fields of ad objects from two ad SDKs, CSJ and GDT, through
 * reflection. The field names are not fixed in this class; each public reader fetches an RfxEntity
 * from the AdTool singleton and walks a chain of declared fields named by that entity. The CSJ
 * readers end at a plain object and pass it to fillAdInfoFromObject, while the GDT readers end at
 * a JSONObject and pass it to fillAdInfoFromJson. The readers change the AdRecord they are given
 * and then return it. Exceptions thrown inside a reader's try are logged and swallowed, so any
 * fields set before a failure stay on the record.
 */
package com.lannevel.union.sdk.ad;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads ad metadata out of third-party ad objects by reflection, using field names delivered by the server.
 */
public class AdInfoReflector {
    /**
     * Reads a CSJ splash ad with the field name at tt.sh.oj, then copies the target object's
     * fields into adInfo.
     */
    public static AdRecord readCsjSplashAd(CSJSplashAd splashAd, AdRecord adInfo) {
        try {
            if (splashAd != null) {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                // Without server config there are no field names to look up, so the record comes
                // back unchanged.
                if (rfxEntity == null) return adInfo;
                // getDeclaredField searches only the ad's concrete class, not its superclasses, so
                // the configured name must be declared there.
                Field reflectAdInfoField = splashAd.getClass().getDeclaredField(
                        rfxEntity.getTt().getSh().oj);
                reflectAdInfoField.setAccessible(true);
                Object reflectAdInfo = reflectAdInfoField.get(splashAd);
                fillAdInfoFromObject(reflectAdInfo, adInfo, rfxEntity);
            }
        } catch (Exception e) {
            // Whatever fillAdInfoFromObject set before the exception stays on adInfo; only the
            // rest is skipped.
            BLogger.e("UAD_LOG", "通过服务器字段反射获取头条开屏广告信息错误: ");
            e.printStackTrace();
        }
        BLogger.d("UAD_LOG", "通过服务器字段反射获取头条开屏广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Same lookup as the splash reader, but uses the field name under tt.fl.
     */
    public static AdRecord readCsjFullScreenVideoAd(TTFullScreenVideoAd ad, AdRecord adInfo) {
        if (ad != null) {
            try {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null) return adInfo;
                Field reflectAdInfoField = ad.getClass().getDeclaredField(
                        rfxEntity.getTt().getFl().oj);
                reflectAdInfoField.setAccessible(true);
                Object reflectAdInfo = reflectAdInfoField.get(ad);
                fillAdInfoFromObject(reflectAdInfo, adInfo, rfxEntity);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "通过服务器字段反射获取头条全屏视频广告信息错误: ");
                e.printStackTrace();
            }
            // Unlike the other readers, this logs only when the ad is non-null.
            BLogger.d("UAD_LOG", "服务器字段反射获取头条全屏视频广告信息: " + adInfo.toString());
        }
        return adInfo;
    }

    /**
     * Reads a CSJ template ad using the field name at tt.nfd.oj, which may be declared on the
     * class or on one of its first two superclasses.
     */
    public static AdRecord readCsjNativeExpressAd(TTNativeExpressAd nativeExpressAd, AdRecord adInfo) {
        try {
            if (nativeExpressAd != null) {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null) return adInfo;
                Field reflectAdInfoField = null;
                // Each lookup level is tried only when the one before it throws: the concrete
                // class first, then its superclass, then the superclass of that.
                try {
                    reflectAdInfoField = nativeExpressAd.getClass().getDeclaredField(
                            rfxEntity.getTt().getNfd().oj);
                    reflectAdInfoField.setAccessible(true);
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "catch e: ");
                    try {
                        reflectAdInfoField = nativeExpressAd.getClass().getSuperclass().getDeclaredField(
                                rfxEntity.getTt().getNfd().oj);
                        reflectAdInfoField.setAccessible(true);
                    } catch (Exception e1) {
                        BLogger.e("UAD_LOG", "catch ee: ");
                        try {
                            reflectAdInfoField = nativeExpressAd.getClass().getSuperclass().getSuperclass().getDeclaredField(
                                    rfxEntity.getTt().getNfd().oj);
                            reflectAdInfoField.setAccessible(true);
                        } catch (Exception e2) {
                            BLogger.e("UAD_LOG", "catch eee: ");
                        }
                    }
                }
                // If all three lookups failed, reflectAdInfoField is still null here, so this call
                // throws and the outer catch logs it; adInfo then stays as passed.
                Object reflectAdInfo = reflectAdInfoField.get(nativeExpressAd);
                fillAdInfoFromObject(reflectAdInfo, adInfo, rfxEntity);
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "反射获取头条模版广告信息错误: ");
            e.printStackTrace();
        }
        BLogger.d("UAD_LOG", "反射获取头条模版广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Reads a CSJ reward video ad from the field named at tt.rd.oj, with a longer path when that
     * field is not on the concrete class.
     */
    public static AdRecord readCsjRewardVideoAd(TTRewardVideoAd ad, AdRecord adInfo) {
        try {
            if (ad != null) {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null) return adInfo;
                Object reflectAdInfo;
                try {
                    Field reflectAdInfoField = ad.getClass().getDeclaredField(
                            rfxEntity.getTt().getRd().oj);
                    reflectAdInfoField.setAccessible(true);
                    reflectAdInfo = reflectAdInfoField.get(ad);
                } catch (Exception e) {
                    // Fallback path: the field is taken from the superclass, and only on this path
                    // the optional names oj2 and oj3 add one more hop each into the value found.
                    Field reflectAdInfoField = ad.getClass().getSuperclass().getDeclaredField(
                            rfxEntity.getTt().getRd().oj);
                    reflectAdInfoField.setAccessible(true);
                    reflectAdInfo = reflectAdInfoField.get(ad);
                    // An empty or null oj2 skips that hop, so the config can set the chain depth
                    // to one, two or three fields.
                    if (!TextUtils.isEmpty(rfxEntity.getTt().getRd().oj2)) {
                        reflectAdInfoField = reflectAdInfo.getClass().getDeclaredField(
                                rfxEntity.getTt().getRd().oj2);
                        reflectAdInfoField.setAccessible(true);
                        reflectAdInfo = reflectAdInfoField.get(reflectAdInfo);
                    }
                    if (!TextUtils.isEmpty(rfxEntity.getTt().getRd().oj3)) {
                        reflectAdInfoField = reflectAdInfo.getClass().getDeclaredField(
                                rfxEntity.getTt().getRd().oj3);
                        reflectAdInfoField.setAccessible(true);
                        reflectAdInfo = reflectAdInfoField.get(reflectAdInfo);
                    }
                }
                // If the fallback itself throws, that exception reaches the outer catch and this
                // call is skipped.
                fillAdInfoFromObject(reflectAdInfo, adInfo, rfxEntity);
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "通过服务器字段反射获取头条激励视频广告信息错误: ");
            e.printStackTrace();
        }
        BLogger.d("UAD_LOG", "通过服务器字段反射获取头条激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Reads a GDT interstitial only when isFullScreenVideo is true and gdt.fl.oj is configured; in
     * every other case adInfo is returned unchanged.
     */
    public static AdRecord readGdtInterstitialAd(UnifiedInterstitialAD interstitialAD, AdRecord adInfo, boolean isFullScreenVideo) {
        try {
            if (interstitialAD != null) {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null || rfxEntity.getGdt() == null) return adInfo;
                if (isFullScreenVideo && rfxEntity.getGdt().getFl() != null && rfxEntity.getGdt().getFl().getOj() != null) {
                    BLogger.d("UAD_LOG", "开启服务器gdt插屏全屏反射解析");
                    RfxEntity.GdtBean.FlBean.OjBean ojBean = rfxEntity.getGdt().getFl().getOj();
                    // The walk starts two superclass levels above the ad's class; each later hop
                    // reads the named field from the value the previous hop returned.
                    Field field = interstitialAD.getClass().getSuperclass().getSuperclass().getDeclaredField(ojBean.getL1());
                    field.setAccessible(true);
                    Object o = field.get(interstitialAD);

                    field = o.getClass().getDeclaredField(ojBean.getL2());
                    field.setAccessible(true);
                    o = field.get(o);

                    field = o.getClass().getDeclaredField(ojBean.getL3());
                    field.setAccessible(true);
                    o = field.get(o);

                    // At this hop the field is declared on the superclass of the current value
                    // rather than on its own class.
                    field = o.getClass().getSuperclass().getDeclaredField(ojBean.getL4());
                    field.setAccessible(true);
                    o = field.get(o);

                    field = o.getClass().getDeclaredField(ojBean.getL5());
                    field.setAccessible(true);
                    o = field.get(o);


                    // The last hop tries name L6 on the superclass first and falls back to name L7
                    // on the value's own class.
                    try {
                        field = o.getClass().getSuperclass().getDeclaredField(ojBean.getL6());
                        field.setAccessible(true);
                    } catch (Exception e) {
                        BLogger.e("UAD_LOG", "反射获取广点通全屏视频广告信息错误 ee");
                        field = o.getClass().getDeclaredField(ojBean.getL7());
                        field.setAccessible(true);
                    }
                    // The final value must be a JSONObject; any other type throws
                    // ClassCastException, which the outer catch logs.
                    JSONObject reflectAdInfo = (JSONObject) field.get(o);
                    JSONObject object = reflectAdInfo;
                    fillAdInfoFromJson(object, adInfo, rfxEntity);
                }

            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "服务器反射获取广点通插屏广告信息错误: " + e.getMessage());
            e.printStackTrace();
        }
        BLogger.d("UAD_LOG", "服务器反射获取广点通插屏广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Reads a GDT native express view through three named hops from the view itself, then a
     * JSONObject found on the superclass of the third value; all of gdt.efd.oj must be configured.
     */
    public static AdRecord readGdtNativeExpressAd(NativeExpressADView mADView, AdRecord adInfo) {
        try {
            if (mADView != null) {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null || rfxEntity.getGdt() == null || rfxEntity.getGdt().getEfd() == null || rfxEntity.getGdt().getEfd().getOj() == null)
                    return adInfo;
                BLogger.d("UAD_LOG", "开启服务器gdt反射解析信息流");
                RfxEntity.GdtBean.EfdBean.OjBean ojBean = rfxEntity.getGdt().getEfd().getOj();
                Field field = mADView.getClass().getDeclaredField(ojBean.getL1());
                field.setAccessible(true);
                Object o = field.get(mADView);

                field = o.getClass().getDeclaredField(ojBean.getL2());
                field.setAccessible(true);
                o = field.get(o);

                field = o.getClass().getDeclaredField(ojBean.getL3());
                field.setAccessible(true);
                o = field.get(o);

                // The JSON holder is declared on the superclass, so getDeclaredField is called
                // there instead of on o's own class.
                field = o.getClass().getSuperclass().getDeclaredField(ojBean.getL4());
                field.setAccessible(true);
                JSONObject reflectAdInfo = (JSONObject) field.get(o);
                JSONObject object = reflectAdInfo;
                fillAdInfoFromJson(object, adInfo, rfxEntity);
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "服务器反射获取广点通信息流广告信息错误: " + e.getMessage());
            e.printStackTrace();
        }
        BLogger.d("UAD_LOG", "服务器反射获取广点通激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Reads a GDT reward video ad starting two superclass levels up, and also pulls an ad type
     * name and a demo URL from the third hop before reading its JSON.
     */
    public static AdRecord readGdtRewardVideoAd(RewardVideoAD rewardvideoAD, AdRecord adInfo) {
        try {
            if (rewardvideoAD != null) {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null || rfxEntity.getGdt() == null || rfxEntity.getGdt().getRd() == null || rfxEntity.getGdt().getRd().getOj() == null)
                    return adInfo;
                BLogger.d("UAD_LOG", "开启服务器gdt反射解析");
                RfxEntity.GdtBean.RdBean.OjBean ojBean = rfxEntity.getGdt().getRd().getOj();
                Field field = rewardvideoAD.getClass().getSuperclass().getSuperclass().getDeclaredField(ojBean.getL1());
                field.setAccessible(true);
                Object o = field.get(rewardvideoAD);

                field = o.getClass().getDeclaredField(ojBean.getL2());
                field.setAccessible(true);
                o = field.get(o);

                field = o.getClass().getDeclaredField(ojBean.getL3());
                field.setAccessible(true);
                //要访问的另一个类属性
                RfxEntity.GdtBean.CnBean cnBean = rfxEntity.getGdt().getCn();
                // Everything in this block is best effort: a failure drops gdtAdType and demoUrl
                // but still goes on to the JSON step.
                try {
                    // If this get throws, o still holds the second-hop value and the L4 lookup
                    // below runs against that object instead.
                    o = field.get(o);
                    field = o.getClass().getDeclaredField(cnBean.getRae());
                    field.setAccessible(true);
                    // Stores the enum constant's name, such as "VIDEO" for a constant of that
                    // name, not its ordinal.
                    adInfo.setGdtAdType(((Enum) field.get(o)).name());

                    field = o.getClass().getDeclaredField(cnBean.getDul());
                    field.setAccessible(true);
                    adInfo.setDemoUrl((String) field.get(o));
                } catch (Exception e) {

                }

                // L4 is read from the superclass of whatever o holds now, normally the third-hop
                // value.
                field = o.getClass().getSuperclass().getDeclaredField(ojBean.getL4());
                field.setAccessible(true);
                JSONObject reflectAdInfo = (JSONObject) field.get(o);
                JSONObject object = reflectAdInfo;
                fillAdInfoFromJson(object, adInfo, rfxEntity);
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "服务器反射获取广点通激励视频广告信息错误: " + e.getMessage());
            e.printStackTrace();
        }
        BLogger.d("UAD_LOG", "服务器反射获取广点通激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Reads a GDT splash ad by walking six configured field names from two superclass levels above
     * the ad's class; gdt.sh.oj must be present.
     */
    public static AdRecord readGdtSplashAd(SplashAD splashAd, AdRecord adInfo) {
        try {
            if (splashAd != null) {
                RfxEntity rfxEntity = AdTool.getAdTool().getAdxManager().getRfxEntity();
                if (rfxEntity == null || rfxEntity.getGdt() == null || rfxEntity.getGdt().getSh() == null || rfxEntity.getGdt().getSh().getOj() == null)
                    return adInfo;
                BLogger.d("UAD_LOG", "开启服务器gdt开屏反射解析");
                RfxEntity.GdtBean.ShBean.OjBean ojBean = rfxEntity.getGdt().getSh().getOj();
                Field field = splashAd.getClass().getSuperclass().getSuperclass().getDeclaredField(ojBean.getL1());
                field.setAccessible(true);
                Object o = field.get(splashAd);

                field = o.getClass().getDeclaredField(ojBean.getL2());
                field.setAccessible(true);
                o = field.get(o);

                field = o.getClass().getDeclaredField(ojBean.getL3());
                field.setAccessible(true);
                o = field.get(o);

                field = o.getClass().getDeclaredField(ojBean.getL4());
                field.setAccessible(true);
                o = field.get(o);

                field = o.getClass().getDeclaredField(ojBean.getL5());
                field.setAccessible(true);
                o = field.get(o);

                // Only this last hop reads from the superclass; the five hops before it read
                // fields declared on each value's own class.
                field = o.getClass().getSuperclass().getDeclaredField(ojBean.getL6());
                field.setAccessible(true);
                JSONObject reflectAdInfo = (JSONObject) field.get(o);
                JSONObject object = reflectAdInfo;
                fillAdInfoFromJson(object, adInfo, rfxEntity);
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "服务器反射获取广点通开屏广告信息错误: " + e.getMessage());
            e.printStackTrace();
        }
        BLogger.d("UAD_LOG", "服务器反射获取广点通激励视频广告信息: " + adInfo.toString());
        return adInfo;
    }

    /**
     * Copies CSJ ad fields into adInfo using names under tt.cn; a null source does nothing.
     */
    private static void fillAdInfoFromObject(Object reflectAdInfo, AdRecord adInfo, RfxEntity rfxEntity) throws Exception {
        // The title field lookup sits outside any try, so a missing title field throws to the
        // caller and nothing below it runs.
        if (reflectAdInfo != null) {
            //基本数据
            Field titleField = reflectAdInfo.getClass().getDeclaredField(
                    rfxEntity.getTt().getCn().te);
            // Title and subtitle share one try, so a failure on the title read also leaves the
            // subtitle unset.
            try {
                titleField.setAccessible(true);
                adInfo.setTitle((String) titleField.get(reflectAdInfo));

                Field subtitleField = reflectAdInfo.getClass().getDeclaredField(
                        rfxEntity.getTt().getCn().dc);
                subtitleField.setAccessible(true);
                adInfo.setSubtitle((String) subtitleField.get(reflectAdInfo));
            } catch (Exception e) {

            }
            //通用数据
            try {
                // The app info sub-object supplies package name, app name and link; a null
                // sub-object leaves all three untouched.
                Field packageNameInfoField = reflectAdInfo.getClass().getDeclaredField(
                        rfxEntity.getTt().getCn().ao.oj);
                packageNameInfoField.setAccessible(true);
                Object packageNameInfo = packageNameInfoField.get(reflectAdInfo);
                if (packageNameInfo != null) {
                    Field packageNameField = packageNameInfo.getClass().getDeclaredField(
                            rfxEntity.getTt().getCn().ao.pe);
                    packageNameField.setAccessible(true);
                    adInfo.setPackageName((String) packageNameField.get(packageNameInfo));

                    Field appNameField = packageNameInfo.getClass().getDeclaredField(
                            rfxEntity.getTt().getCn().ao.ae);
                    appNameField.setAccessible(true);
                    adInfo.setAppName((String) appNameField.get(packageNameInfo));

                    Field appLinkField = packageNameInfo.getClass().getDeclaredField(
                            rfxEntity.getTt().getCn().ao.lk);
                    appLinkField.setAccessible(true);
                    adInfo.setLink((String) appLinkField.get(packageNameInfo));

                    // isApp is derived from the package name just set: "com.example.app" gives
                    // true, while null or "" gives false.
                    adInfo.setApp(!TextUtils.isEmpty(adInfo.getPackageName()));
                }
            } catch (Exception e) {

            }

            // Version and corporation come from a separate sub-object, so a failure here does not
            // undo the app fields set above.
            try {
                Field corInfoField = reflectAdInfo.getClass().getDeclaredField(
                        rfxEntity.getTt().getCn().cio.oj);
                corInfoField.setAccessible(true);
                Object corInfo = corInfoField.get(reflectAdInfo);
                if (corInfo != null) {
                    Field appVersionField = corInfo.getClass().getDeclaredField(
                            rfxEntity.getTt().getCn().cio.av);
                    appVersionField.setAccessible(true);
                    adInfo.setAppVersion((String) appVersionField.get(corInfo));

                    Field corField = corInfo.getClass().getDeclaredField(
                            rfxEntity.getTt().getCn().cio.ac);
                    corField.setAccessible(true);
                    adInfo.setCorporationName((String) corField.get(corInfo));
                }
            } catch (Exception e) {

            }

            // Each image object's URL field is read and the URLs are joined with ";" between them.
            try {
                Field imgsInfoField = reflectAdInfo.getClass().getDeclaredField(
                        rfxEntity.getTt().getCn().igo.oj);
                imgsInfoField.setAccessible(true);
                ArrayList imgs = (ArrayList) imgsInfoField.get(reflectAdInfo);
                if (imgs != null) {
                    StringBuilder imgSB = new StringBuilder();
                    for (int i = 0; i < imgs.size(); i++) {
                        Object img = imgs.get(i);
                        Field imgField = img.getClass().getDeclaredField(
                                rfxEntity.getTt().getCn().igo.igl);
                        imgField.setAccessible(true);
                        imgSB.append((String) imgField.get(img));
                        // The separator goes only between items: three URLs a, b, c give "a;b;c",
                        // one URL gives "a", and an empty list gives "".
                        if (imgs.size() != 1 && i != imgs.size() - 1) {
                            imgSB.append(";");
                        }
                    }
                    adInfo.setImage(imgSB.toString());
                }
            } catch (Exception e) {

            }
            // The value read from the ino sub-object is stored as the source tag, not as an image.
            try {
                Field imgsInfoField = reflectAdInfo.getClass().getDeclaredField(
                        rfxEntity.getTt().getCn().ino.oj);
                imgsInfoField.setAccessible(true);
                Object imgsInfo = imgsInfoField.get(reflectAdInfo);
                if (imgsInfo != null) {
                    Field sourceTagField = imgsInfo.getClass().getDeclaredField(
                            rfxEntity.getTt().getCn().ino.iul);
                    sourceTagField.setAccessible(true);
                    adInfo.setSourceTag((String) sourceTagField.get(imgsInfo));
                }
            } catch (Exception e) {

            }
            // The video block has no try around it, so a missing video field throws to the caller
            // after every earlier field has already been set.
            Field videoInfoField = reflectAdInfo.getClass().getDeclaredField(
                    rfxEntity.getTt().getCn().vo.oj);
            videoInfoField.setAccessible(true);
            Object videoInfo = videoInfoField.get(reflectAdInfo);
            if (videoInfo != null) {
                Field videoUrlField = videoInfo.getClass().getDeclaredField(
                        rfxEntity.getTt().getCn().vo.vul);
                videoUrlField.setAccessible(true);
                adInfo.setVideo((String) videoUrlField.get(videoInfo));

                Field demoUrlField = videoInfo.getClass().getDeclaredField(
                        rfxEntity.getTt().getCn().vo.dul);
                demoUrlField.setAccessible(true);
                adInfo.setDemoUrl((String) demoUrlField.get(videoInfo));

                Field sourceTagField = videoInfo.getClass().getDeclaredField(
                        rfxEntity.getTt().getCn().vo.dn);
                sourceTagField.setAccessible(true);
                // The duration field must hold a Double and is scaled by 1000, so 15.0 becomes
                // 15000.0; a null value throws NullPointerException when unboxed.
                adInfo.setVideoDuration(((Double) sourceTagField.get(videoInfo)).doubleValue() * 1000.0);
            }
        }
    }

    /**
     * Copies GDT ad fields from JSON into adInfo using key names from gdt.cn, and does nothing
     * when that config or the JSON is missing.
     */
    private static void fillAdInfoFromJson(JSONObject reflectAdInfo, AdRecord adInfo, RfxEntity rfxEntity) {
        if (rfxEntity == null || rfxEntity.getGdt() == null || rfxEntity.getGdt().getCn() == null) return;
        RfxEntity.GdtBean.CnBean cnBean = rfxEntity.getGdt().getCn();
        if (reflectAdInfo != null) {
            JSONObject jsonObject = reflectAdInfo;
            // optJSONObject returns null when the key is absent or holds a non-object value, which
            // later sends control to the setApp(false) branch.
            JSONObject packageNameInfo = jsonObject.optJSONObject(cnBean.getAo().getOj());
            try {
                // The title is replaced only when the JSON holds a non-empty one, so a title set
                // earlier survives.
                String title = jsonObject.optString(cnBean.getTe(), "");
                if (!TextUtils.isEmpty(title)) {
                    adInfo.setTitle(title);
                }

                String subTitle = jsonObject.optString(cnBean.getDc(), "");

                // The subtitle is always overwritten, with "" when the key is absent.
                adInfo.setSubtitle(subTitle);
            } catch (Exception e) {

            }
            // When there is no app sub-object, isApp is forced to false but the package name, app
            // name and link are left as they were.
            if (packageNameInfo != null) {
                String packageName = packageNameInfo.optString(cnBean.getAo().getPe(), "");
                adInfo.setPackageName(packageName);
                adInfo.setApp(!TextUtils.isEmpty(packageName));
                adInfo.setAppName(packageNameInfo.optString(cnBean.getAo().getAe(), ""));
                adInfo.setLink(packageNameInfo.optString(cnBean.getAo().getLk(), ""));
            } else {
                adInfo.setApp(false);
            }
            // The value under the rae key picks how images are gathered below; it defaults to 0
            // when missing or not numeric.
            int operationType = jsonObject.optInt(cnBean.getRae(), 0);
            adInfo.setOperationType(operationType
            );
            adInfo.setCorporationName(jsonObject.optString(cnBean.getAc()));
            StringBuilder imgSB = new StringBuilder();
            // Type 3 joins the image array with ";", for example ["a","b"] gives "a;b".
            if (operationType == 3) {
                JSONArray imgs = jsonObject.optJSONArray(cnBean.getIgl());
                if (imgs != null && imgs.length() > 0) {
                    for (int i = 0; i < imgs.length(); i++) {
                        imgSB.append(imgs.optString(i));
                        if (imgs.length() != 1 && i != imgs.length() - 1) {
                            imgSB.append(";");
                        }
                    }
                }
            } else if (operationType == 11) {
                // Type 11 reads a fixed "materials" array and joins the img values with no
                // separator, so [{img:"a"},{img:"b"}] gives "ab"; the txt values are joined the
                // same way.
                JSONArray imgs = jsonObject.optJSONArray("materials");
                StringBuilder title = new StringBuilder();
                if (imgs != null && imgs.length() > 0) {
                    for (int i = 0; i < imgs.length(); i++) {
                        JSONObject item = imgs.optJSONObject(i);
                        if (item != null) {
                            title.append(item.optString("txt"));
                            imgSB.append(item.optString("img"));
                        }
                    }
                }
                // The joined material text becomes the title only when no title is set yet, either
                // from the JSON above or earlier.
                if (TextUtils.isEmpty(adInfo.getTitle())) {
                    adInfo.setTitle(title.toString());
                }

            } else {
                // Any other type takes a single image string, or "" when the key is absent.
                imgSB.append(jsonObject.optString(cnBean.getIg(), ""));
            }
            adInfo.setImage(imgSB.toString());
            adInfo.setVideo(jsonObject.optString(cnBean.getVul(), ""));
            // A missing duration gives 0.0, and a value of 30 gives 30000.0 after the scaling.
            adInfo.setVideoDuration(jsonObject.optDouble(cnBean.getDn(), 0.0) * 1000.0);
            adInfo.setCategory(jsonObject.optString(cnBean.getAce()));
        }
    }

    /**
     * True only when server config has been loaded and its isSh flag is set; it reads the config
     * twice, once for each check.
     */
    public static boolean isReflectEnabled() {
        return AdTool.getAdTool().getAdxManager().getRfxEntity() != null
                && AdTool.getAdTool().getAdxManager().getRfxEntity().isSh();
    }
}
