/*
 * Wraps the As section of the parsed ADX settings and answers questions about it, per slot or for
 * the whole app. instance parses JSON with the reflective bind and value pair, which AdLoader also
 * uses for ad answers. Per-slot getters find the slot's waterfall entry with wf, a linear search
 * by sid, and fall back to fixed defaults when the slot is absent; source lookups go one level
 * deeper into that entry's So list.
 */
package com.lannevel.adx.sdk.base;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The parsed ADX config (entity.AdSetting) and its per-slot and global values.
 */
public final class AdConfig {
    /**
     * Never null: instance builds an AdConfig only after checking data and as.
     */
    private final As as;

    private AdConfig(As as) {
        this.as = as;
    }

    /** Parses the config JSON; null when it holds no config. */
    public static AdConfig instance(String json) {
        try {
            // Any parse failure, whether bad JSON or a field of the wrong shape, lands in the
            // catch and yields null.
            AdSetting setting = bind(new JSONObject(json), AdSetting.class);
            if (setting.data != null && setting.data.as != null) {
                return new AdConfig(setting.data.as);
            }
        } catch (Exception e) {
            BLogger.e("AdxManager", "广告配置解析失败: " + e);
        }
        return null;
    }

    /** Fills a bean of the given type from JSON, field by field under the same names. */
    public static <T> T bind(JSONObject json, Class<T> type) throws Exception {
        // Needs a no-argument constructor; fields absent from the JSON keep the values that
        // constructor leaves.
        T bean = type.getDeclaredConstructor().newInstance();
        // Walks up the class chain so inherited fields are filled too; static fields are skipped.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // json.has also matches keys whose value is JSON null, which value turns into
                // null.
                if (!Modifier.isStatic(field.getModifiers()) && json.has(field.getName())) {
                    field.setAccessible(true);
                    field.set(bean, value(json.get(field.getName()), field.getGenericType()));
                }
            }
        }
        return bean;
    }

    private static Object value(Object raw, Type type) throws Exception {
        // JSON null maps to null; for a primitive field, field.set then throws and the whole bind
        // fails.
        if (raw == JSONObject.NULL) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            // Map fields read a JSON object and convert each value to the map's value type
            // (args[1]); keys stay strings.
            if (((ParameterizedType) type).getRawType() == Map.class) {
                JSONObject object = (JSONObject) raw;
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, value(object.get(key), args[1]));
                }
                return map;
            }
            // Any other generic type is read as a JSON array and converted element by element with
            // its first type argument. For example, a List<Long> field filled from [1, "2"] holds
            // 1 and 2.
            JSONArray array = (JSONArray) raw;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.get(i), args[0]));
            }
            return list;
        }
        // Scalars go through their text form, so numbers sent as strings parse too.
        String text = String.valueOf(raw);
        if (type == String.class) {
            return text;
        } else if (type == boolean.class) {
            // Only "true" or "1" count as true; "yes", 0 or false all give false.
            return "true".equals(text) || "1".equals(text);
        } else if (type == int.class) {
            // BigDecimal accepts decimals and exponents, and intValue drops the fraction; for
            // example, "3.9" gives 3.
            return new BigDecimal(text).intValue();
        } else if (type == long.class || type == Long.class) {
            return new BigDecimal(text).longValue();
        } else if (type == double.class) {
            return new BigDecimal(text).doubleValue();
        }
        // Anything else is treated as a nested bean and bound recursively from a JSON object.
        return bind((JSONObject) raw, (Class<?>) type);
    }

    /**
     * Searches in config order; with duplicate sids the first entry wins, and null means the slot
     * is unknown.
     */
    private Wf wf(long slotId) {
        if (as.wf != null) {
            for (Wf wf : as.wf) {
                if (wf.sid == slotId) {
                    return wf;
                }
            }
        }
        return null;
    }

    private Wf.So so(long slotId, String source, String adType) {
        List<Wf.So> list = getWfSoList(slotId);
        if (list != null) {
            for (Wf.So so : list) {
                // A null adType matches any video ad type; the first So matching the source wins.
                if (TextUtils.equals(source, so.getId()) && (adType == null || TextUtils.equals(adType, so.getVat()))) {
                    return so;
                }
            }
        }
        return null;
    }

    public long getSlotWaitTime(long slotId) {
        return wf(slotId) == null ? 0 : wf(slotId).wt;
    }

    /**
     * A slot missing from the config counts as disabled, which AdLoader.request reports as 60004.
     */
    public boolean isSlotEnable(long slotId) {
        return wf(slotId) != null && wf(slotId).en;
    }

    public List<Long> getFeedSlots() {
        List<Long> slots = new ArrayList<>();
        if (as.wf != null) {
            for (Wf wf : as.wf) {
                // Collects the slot ids of type feed, in config order; the list is empty when the
                // config has no waterfall.
                if ("feed".equals(wf.tp)) {
                    slots.add(wf.sid);
                }
            }
        }
        return slots;
    }

    public String chooseAdSource(long slotId) {
        return chooseAdTypeInfo(slotId).getSource();
    }

    /** The slot's first waterfall layer, else tt reward video. */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        AdTypeInfo info = new AdTypeInfo();
        List<Wf.So> list = getWfSoList(slotId);
        // With no layers, returns a fallback info with source tt and video type rw; every other
        // value keeps its default.
        if (list == null || list.isEmpty()) {
            info.setSource("tt");
            info.setVideoAdType("rw");
            return info;
        }
        Wf.So so = list.get(0);
        info.setSource(so.getId());
        info.setUnitId(so.getSi());
        info.setPlacementId(so.getPi());
        info.setVideoAdType(so.getVat());
        info.setCpm(so.getCpm());
        info.setRpm(so.getRpm());
        info.setWf_sort(so.getPos());
        info.setValid_time(so.getVt());
        info.setSt(so.getSt());
        // Both st and screenType get the layer's st value.
        info.setScreenType(so.getSt());
        return info;
    }

    public List<Wf.So> getWfSoList(long slotId) {
        return wf(slotId) == null ? null : wf(slotId).so;
    }

    public List<Wf.Bso> getBSoList(long slotId) {
        return wf(slotId) == null ? null : wf(slotId).bso;
    }

    public List<Wf.Bso> getBSoListNew(long slotId) {
        return wf(slotId) == null ? null : wf(slotId).bson;
    }

    public int getCacheSize(long slotId) {
        // An unknown slot defaults to a cache size of 2, not 0.
        return wf(slotId) == null ? 2 : wf(slotId).cs;
    }

    public int getWfSlotType(long slotId) {
        return wf(slotId) == null ? 0 : wf(slotId).st;
    }

    /** The screen type of the slot's layer for this video ad type. */
    public int getSlotType(long slotId, String wfType) {
        List<Wf.So> list = getWfSoList(slotId);
        if (list != null) {
            for (Wf.So so : list) {
                // Returns the st of the first layer whose video ad type equals wfType; 0 when none
                // matches or the slot is unknown.
                if (TextUtils.equals(wfType, so.getVat())) {
                    return so.getSt();
                }
            }
        }
        return 0;
    }

    public int getWfReqCount(long slotId) {
        // An unknown slot defaults to 1, not 0.
        return wf(slotId) == null ? 1 : wf(slotId).rc;
    }

    public double getAvgCpm(long slotId) {
        return wf(slotId) == null ? 0 : wf(slotId).acpm;
    }

    public int getLowestCpm(long slotId) {
        return wf(slotId) == null ? 0 : wf(slotId).lcpm;
    }

    public List<Long> getSlotIdBuff() {
        return as.sib;
    }

    public String getAdUnitId(long slotId, String source) {
        return getAdUnitId(slotId, source, null);
    }

    public String getAdUnitId(long slotId, String source, String adType) {
        Wf.So so = so(slotId, source, adType);
        // Returns an empty string, not null, when no layer matches.
        return so == null ? "" : so.getSi();
    }

    public String getPlacementId(long slotId, String source, String adType) {
        Wf.So so = so(slotId, source, adType);
        return so == null ? "" : so.getPi();
    }

    public boolean isLogoEnable() {
        return as.lg;
    }

    public boolean isWaterfullEnable() {
        return as.wfe;
    }

    public boolean getWfIsBd(long slotId) {
        return wf(slotId) != null && wf(slotId).bd;
    }

    public boolean getIsBdingRetry(long slotId) {
        return wf(slotId) != null && wf(slotId).br;
    }

    public boolean getWfIsBf(long slotId) {
        return wf(slotId) != null && wf(slotId).bf;
    }

    public boolean isRetryConfig() {
        return as.rtc;
    }

    public String getIs_tf() {
        return as.tf;
    }

    public int getConfigDelayTime() {
        return as.cdt;
    }

    public RfxEntity getRfxEntity() {
        return as.rfx;
    }

    public long getHmpc() {
        return as.hmpc;
    }

    public long getHighestSlotId() {
        return as.hsid;
    }

    public List<String> getBlackWifiList() {
        return as.bwl;
    }

    public String getBp() {
        return as.bp;
    }

    public boolean isUROIEnable() {
        return as.uroi;
    }

    public String getUROIAppId() {
        return as.uroiId;
    }

    public int getRetryDelayTime(long slotId) {
        return wf(slotId) == null ? 0 : wf(slotId).rd;
    }

    public boolean isVivoEnable() {
        return as.vivo;
    }

    public boolean isClose() {
        return as.close;
    }

    public boolean isApkInstallListReportSwitch() {
        return as.airs;
    }

    public boolean isNeed_close() {
        return as.nc;
    }

    public List<String> getBackupSdkList(String sdkId) {
        List<String> list = as.bsl == null ? null : as.bsl.get(sdkId);
        // A missing map or id gives a new empty list, so callers can iterate without a null check.
        return list == null ? new ArrayList<String>() : list;
    }

    public List<String> getNotSupportSdkList() {
        return as.nss;
    }

    public String getComplainUrl() {
        return as.cu;
    }

    public int getAdFetchCount(long slotId) {
        return wf(slotId) == null ? 1 : wf(slotId).fc;
    }

    public int getSlotPosition(long slotId) {
        return wf(slotId) == null ? 0 : wf(slotId).pos;
    }

    public long getSlotTimeout(long slotId) {
        // An unknown slot falls back to 3500.
        return wf(slotId) == null ? 3500 : wf(slotId).to;
    }

    public long getSlotTimeoutByWf(long slotId) {
        return wf(slotId) == null ? 3500 : wf(slotId).tow;
    }

    public int getPreAdIndex(long slotId) {
        // -1 marks an unknown slot, which keeps it apart from a configured 0.
        return wf(slotId) == null ? -1 : wf(slotId).pai;
    }

    public int getPreAdCount(long slotId) {
        return wf(slotId) == null ? -1 : wf(slotId).pac;
    }

    public long getBiddingSlotId() {
        return as.bsid;
    }

    public Map<String, String> getAppIds() {
        return as.appIds;
    }

    public As.Bdr getBiddingDataReportSwitch(String wfSo) {
        if (as.bdr != null) {
            for (As.Bdr bdr : as.bdr) {
                // Matched by id; the first match wins, and null means none matched.
                if (TextUtils.equals(wfSo, bdr.getId())) {
                    return bdr;
                }
            }
        }
        return null;
    }

    public long getOtherAdSlotId() {
        return as.osid;
    }

    public int getTestNumber() {
        return as.tn;
    }

    public As.Brc getBiddingRequestControl() {
        return as.brc;
    }

    /** A random source of the bidding control's list other than the given one. */
    public As.Brc.Sw chooseRandSource(String wfType) {
        List<As.Brc.Sw> others = new ArrayList<>();
        if (as.brc != null && as.brc.getSw() != null) {
            for (As.Brc.Sw sw : as.brc.getSw()) {
                // The entry whose id equals the argument is left out, so the pick always differs
                // from it; the result is null when nothing else is listed.
                if (!TextUtils.equals(wfType, sw.getId())) {
                    others.add(sw);
                }
            }
        }
        // Uses a new Random on each call, and each remaining entry is equally likely; for example,
        // three others give each a 1 in 3 chance.
        return others.isEmpty() ? null : others.get(new Random().nextInt(others.size()));
    }
}
