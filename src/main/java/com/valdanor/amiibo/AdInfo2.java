/*
 * Holds one advert's fields as the ad server describes them, filled through the setters and read
 * through the getters. The impression id is also the position id. Numbers not set stay 0, and the
 * image list starts empty.
 */
package com.valdanor.amiibo;

import com.valdanor.amiibo.detail.AppDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * One advert as the ad server sends it. Its impression id is the id the ad is shown and reported
 * under (its posId).
 */
public class AdInfo2 {
    private String adId;
    private String templateId;
    /**
     * The only id behind both setImpId and getPosId; there is no separate position id field.
     */
    private String impId;
    private int price;
    private String title;
    private String logoName;
    private String logoUrl;
    private String description;
    private String videoUrl;
    private String videoBackgroundUrl;
    private String iconUrl;
    private String popupUrl;
    private int duration;
    private AppDetail appDetail;
    /**
     * Starts as an empty list, so getImgList is not null unless setImgList(null) was called.
     */
    private List<String> imgList = new ArrayList<>();
    private String button;
    private String brand;

    public String getPosId() {
        // Returns the impression id, so an ad whose impId was never set reports a null position
        // id.
        return impId;
    }

    public String getAdId() {
        return adId;
    }

    public int getPrice() {
        return price;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoName() {
        return logoName;
    }

    public AppDetail getAppDetail() {
        return appDetail;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoBackgroundUrl(String videoBackgroundUrl) {
        this.videoBackgroundUrl = videoBackgroundUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAppDetail(AppDetail appDetail) {
        this.appDetail = appDetail;
    }

    public void setImgList(List<String> imgList) {
        // The list passed in is kept as is, not copied, so later changes to it show through
        // getImgList.
        this.imgList = imgList;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
