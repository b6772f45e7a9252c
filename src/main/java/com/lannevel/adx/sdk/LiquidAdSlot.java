/*
 * Collects the values of one ADX ad request into a JSON object that AdLoader posts as the request
 * body. The Builder sets the slot id and the app-level values. The snake_case setters on the built
 * slot add per-request values afterwards, and each call overwrites any earlier value under its
 * key.
 */
package com.lannevel.adx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ADX ad request: the slot and the values sent with it.
 */
public class LiquidAdSlot {
    /**
     * Live request body: toJson hands out this same object, so keys that AdLoader.request adds
     * (type, did, user and the rest) stay in it and are sent again if the slot is reused.
     */
    private final JSONObject params = new JSONObject();
    /**
     * Stays 0 unless the Builder's setSlotId runs; AdLoader looks the slot up in the config by
     * this field, not by the sid key.
     */
    private long slotId;

    public long getSlotId() {
        return slotId;
    }

    /** The request's values as sent to the ad server. */
    public JSONObject toJson() {
        return params;
    }

    /**
     * Rethrows the checked JSONException as an IllegalArgumentException named after the key, so
     * the setters need no throws clause; a null String value removes the key instead of storing
     * null.
     */
    private void put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void setCache_time(String cacheTime) {
        put("cache_time", cacheTime);
    }

    public void setCpm(String cpm) {
        put("cpm", cpm);
    }

    public void setRpm(String rpm) {
        put("rpm", rpm);
    }

    public void setWf_sort(String wfSort) {
        put("wf_sort", wfSort);
    }

    public void setValid_time(long validTime) {
        put("valid_time", validTime);
    }

    public void setWf_switch(String wfSwitch) {
        put("wf_switch", wfSwitch);
    }

    public void setSource(String source) {
        put("source", source);
    }

    public void setIs_fs(String isFs) {
        put("is_fs", isFs);
    }

    public void setIs_force(boolean isForce) {
        put("is_force", isForce);
    }

    public void setUnitId(String unitId) {
        put("unit_id", unitId);
    }

    public void setRty_cn(int rtyCn) {
        put("rty_cn", rtyCn);
    }

    public void setStartFetchTime(long startFetchTime) {
        put("start_fetch_time", startFetchTime);
    }

    public void setReq_count(int reqCount) {
        put("req_count", reqCount);
    }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            slot.put("sid", slotId);
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.put("app_info", appInfo);
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.put("web_info", webInfo);
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.put("plugin", plugin);
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.put("orientation", orientation);
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
