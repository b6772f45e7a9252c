/*
 * Initializes the U-ROI statistics SDK and AppLog once, then sends U-ROI show or click events for
 * ad records. The static initialized flag links the two methods: it blocks repeated initialization
 * and gates every report, so reportAdEvent does nothing until initUroi has succeeded. Only records
 * with slot type 3 are reported. Each one's source tag is mapped to an ADN value, and its eCPM is
 * divided by 1000 to give the price.
 */
package com.lannevel.union.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.InitConfig;
import com.bytedance.applog.AppLog;
import com.bytedance.uroi.sdk.stats.UROIStatsSdk;
import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;
import com.bytedance.uroi.sdk.stats.sdk.ad.event.UROIAdEvent;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ad.AdRecord;
import com.lannevel.union.sdk.report.AdEventReporter2;

import java.text.DecimalFormat;

public class AdShowHelper {

    /**
     * Set only after both the AppLog and UROIStatsSdk init calls return; a thrown exception leaves
     * it false, so a later initUroi call tries again.
     */
    public static boolean initialized = false;

    public static void initUroi(Context context, boolean testMode, String appId) {
        String errorMessage = "";
        boolean enable = AdTool.getAdTool().getAdxManager().isUROIEnable();
        String uroiAppId = AdTool.getAdTool().getAdxManager().getUROIAppId();
        BLogger.d("UAD_LOG", "isUROIEnable=" + enable  + " channel=" + appId);
        // Initialization needs a non-empty app id from the adx manager, the enable switch on, and
        // no earlier success; otherwise the call does nothing beyond the log line. The appId
        // parameter is the second InitConfig argument.
        if (!TextUtils.isEmpty(uroiAppId) && !initialized && enable) {
            try {
                // 配置并初始化 AppLog
                InitConfig appLogConfig = new InitConfig(uroiAppId, appId);
                appLogConfig.㛳(0);
                appLogConfig.㛳(true);
                appLogConfig.ⱜ(true);
                appLogConfig.〡(true);
                AppLog.init(context, appLogConfig);
                UROIStatsSdk.init(context, uroiAppId);
                UROIStatsSdk.openDebug(testMode);
                initialized = true;
                AdEventReporter2.reportInit("ur",1, "");
                BLogger.d("UAD_LOG", "U-ROI\u5e7f\u544a\u7edf\u8ba1SDK\u521d\u59cb\u5316\u6210\u529f", true);
            } catch (Exception e) {
                // A failure is reported with status 0 and the exception message, or with an empty
                // string when the message is null.
                AdEventReporter2.reportInit("ur",0, e.getMessage() == null ? errorMessage : e.getMessage());
                BLogger.e("UAD_LOG", "U-ROI\u5e7f\u544a\u7edf\u8ba1SDK\u521d\u59cb\u5316\u5931\u8d25", true);
                e.printStackTrace();
            }
        }
    }


    /**
     * 事件上报
     */
    public static void reportAdEvent(AdRecord adInfo, boolean adShow) {
        if (!initialized) {
            return;
        }
        if (adInfo == null || adInfo.getSlotType() != 3) {
            return;
        }
        // Sources other than "tt", "gdt" and "ks" keep this default ADN.
        UROIAdEnum.ADN adn = UROIAdEnum.ADN.bytedance_pangle;
        String source = adInfo.getSource();
        switch (source) {
            case "tt":
                adn = UROIAdEnum.ADN.bytedance_pangle;
                break;
            case "gdt":
                adn = UROIAdEnum.ADN.gdt;
                break;
            case "ks":
                adn = UROIAdEnum.ADN.quick_worker;
                break;
            default:
                break;
        }
        //价格除以1000，保留两位小数
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数

        // An empty eCPM counts as 0, and a non-numeric one makes Float.parseFloat throw. Example:
        // "2500" gives 2500 / 1000 = 2.5, formatted as "2.50".
        float ecpm = TextUtils.isEmpty(adInfo.getEcpmValue()) ? 0 : Float.parseFloat(adInfo.getEcpmValue());
        String price = df.format(ecpm / 1000);
        // An ecpm of 0 or 1 (or none) is sent as an empty price.
        if (ecpm == 0 || ecpm == 1) {
            price = "";
        }
        // Union type, both channels and ad type are the same for every event; only the id,
        // placement, operation, ADN and price come from the record and the adShow flag.
        UROIStatsSdk.onAdEvent(new UROIAdEvent.Builder()
                //展示唯一ID
                .event_id_cp(adInfo.getUuid())
                //广告位ID
                .ad_placement_id(adInfo.getUnitId())
                //广告行为：展示或点击
                .ad_operate(adShow ? UROIAdEnum.Operate.ad_show : UROIAdEnum.Operate.ad_click)
                //广告渠道
                .ad_adn(adn)
                //交易类型
                .ad_union_type(UROIAdEnum.UnionType.bidding)
                //展示价格
                .ad_price(price)
                //一级渠道
                .statisticssdk_first_channel(UROIAdEnum.Channel.bytedance_pangle)
                //二级渠道
                .statisticssdk_second_channel("bytedance_pangle_second")
                //广告业务类型
                .ad_type("rewarded")
                .build());


    }
}
