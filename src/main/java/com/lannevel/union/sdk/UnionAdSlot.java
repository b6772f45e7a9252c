/*
 * Carries one ad request's parameters, from the caller's size, orientation and count to the
 * per-layer unit id, app id, price, sort order and bidding flags. Callers build it with Builder,
 * which sets only slot id, type, count, orientation and size; the remaining fields are written
 * through setters or stay at their Java defaults. A copy made with clone can be changed field by
 * field without touching the slot it came from.
 */
package com.lannevel.union.sdk;

/**
 * 广告位请求参数；瀑布流为每一层复制一份（clone）并写入该层的源、单元 id 与价格
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    private int slotType;
    /**
     * Defaults to 1, so a slot built without setAdCount asks for a single ad.
     */
    private int adCount = 1;
    private float expressViewWidth;
    private float expressViewHeight;
    private int orientation;
    private int scene;
    private int screenType;
    private String template;
    private boolean plugin;
    private String appInfo;
    private String webInfo;
    private String unitId;
    private String appId;
    private String placementId;
    /**
     * Prices and several waterfall settings are kept as strings; this class never parses them.
     */
    private String cpm;
    private String rpm;
    private String wf_sort;
    private String wf_switch;
    private long valid_time;
    private String cache_time;
    private String is_fs;
    private boolean is_force;
    /**
     * startFetchTime and lastCacheTimestamp are stored exactly as given; no unit or clock is
     * applied here.
     */
    private long startFetchTime;
    private long lastCacheTimestamp;
    private int rty_cn;
    /**
     * rty_cn and req_count have no bounds checks; any int, including a negative one, is stored.
     */
    private int req_count;
    private boolean bidding;
    private boolean biddingSlot;
    private boolean high;
    private boolean highSlot;
    private boolean otherAD;
    private boolean useLiquidOnly;

    /**
     * Object.clone makes a shallow copy, which is enough here because every field is a primitive
     * or an immutable String.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so super.clone does not throw; the checked exception
        // stays in the signature, and callers still have to catch it.
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() { return slotId; }
    public int getSlotType() { return slotType; }
    public void setSlotType(int slotType) { this.slotType = slotType; }
    public int getAdCount() { return adCount; }
    public void setAdCount(int adCount) { this.adCount = adCount; }
    public float getExpressViewWidth() { return expressViewWidth; }
    public float getExpressViewHeight() { return expressViewHeight; }
    public int getOrientation() { return orientation; }
    public int getScene() { return scene; }
    public int getScreenType() { return screenType; }
    public void setScreenType(int screenType) { this.screenType = screenType; }
    public String getTemplate() { return template; }
    public boolean isPlugin() { return plugin; }
    public String getAppInfo() { return appInfo; }
    public String getWebInfo() { return webInfo; }
    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getPlacementId() { return placementId; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public String getCpm() { return cpm; }
    public void setCpm(String cpm) { this.cpm = cpm; }
    public String getRpm() { return rpm; }
    public void setRpm(String rpm) { this.rpm = rpm; }
    public String getWf_sort() { return wf_sort; }
    public void setWf_sort(String wf_sort) { this.wf_sort = wf_sort; }
    public String getWf_switch() { return wf_switch; }
    public void setWf_switch(String wf_switch) { this.wf_switch = wf_switch; }
    public long getValid_time() { return valid_time; }
    public void setValid_time(long valid_time) { this.valid_time = valid_time; }
    public String getCache_time() { return cache_time; }
    public void setCache_time(String cache_time) { this.cache_time = cache_time; }
    public String getIs_fs() { return is_fs; }
    public void setIs_fs(String is_fs) { this.is_fs = is_fs; }
    public boolean isIs_force() { return is_force; }
    public long getStartFetchTime() { return startFetchTime; }
    public void setStartFetchTime(long startFetchTime) { this.startFetchTime = startFetchTime; }
    public void setLastCacheTimestamp(long lastCacheTimestamp) { this.lastCacheTimestamp = lastCacheTimestamp; }
    public int getRty_cn() { return rty_cn; }
    public void setRty_cn(int rty_cn) { this.rty_cn = rty_cn; }
    public int getReq_count() { return req_count; }
    public void setReq_count(int req_count) { this.req_count = req_count; }
    public boolean isBidding() { return bidding; }
    public void setBidding(boolean bidding) { this.bidding = bidding; }
    public boolean isBiddingSlot() { return biddingSlot; }
    public void setBiddingSlot(boolean biddingSlot) { this.biddingSlot = biddingSlot; }
    public boolean isHigh() { return high; }
    public void setHigh(boolean high) { this.high = high; }
    public void setHighSlot(boolean highSlot) { this.highSlot = highSlot; }
    public boolean isOtherAD() { return otherAD; }
    public void setOtherAD(boolean otherAD) { this.otherAD = otherAD; }
    public boolean isUseLiquidOnly() { return useLiquidOnly; }

    /**
     * Builder writes straight into the one slot it owns; build hands out that same instance, so
     * calling build twice returns one shared object, and setters used after build still change it.
     */
    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) { slot.slotId = slotId; return this; }
        public Builder setSlotType(int slotType) { slot.slotType = slotType; return this; }
        public Builder setAdCount(int adCount) { slot.adCount = adCount; return this; }
        public Builder setOrientation(int orientation) { slot.orientation = orientation; return this; }

        /**
         * Width and height are set together; a slot built without this call keeps 0 for both.
         */
        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public UnionAdSlot build() { return slot; }
    }
}
