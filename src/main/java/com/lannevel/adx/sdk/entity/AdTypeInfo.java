/*
 * Mutable bean naming where one slot's ad is loaded from: source, unit and placement ids, video ad
 * type, cpm and rpm as strings, waterfall sort, valid time and two screen-type ints. There is no
 * validation. Unset fields keep Java's defaults: null for the strings and 0 for the numbers.
 */
package com.lannevel.adx.sdk.entity;

/** The source and unit a slot's ad is loaded from (AdConfig.chooseAdTypeInfo). */
public class AdTypeInfo {
    private String source;
    private String unitId;
    private String placementId;
    private String videoAdType;
    /**
     * cpm and rpm stay strings, so ranking by price needs parsing by the caller.
     */
    private String cpm;
    private String rpm;
    /**
     * This is the position within the waterfall. It stays 0 when never set.
     */
    private int wf_sort;
    private long valid_time;
    /**
     * st and screenType are separate fields, and setting one leaves the other unchanged.
     */
    private int st;
    private int screenType;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
