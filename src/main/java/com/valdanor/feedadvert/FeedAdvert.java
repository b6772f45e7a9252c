/*
 * Holds one feed advert: its slot, parsed AdInfo2, tracking links in an IdentifierConfig, a filled
 * flag and a price. The price comes either from its own field or from the info, chosen by
 * useInfoPrice. setInfo(FeedAdvert) copies only the info and links references from another advert.
 */
package com.valdanor.feedadvert;

import com.valdanor.amiibo.AdInfo2;
import com.valdanor.amiibo.AdSlot;
import com.valdanor.track.model.IdentifierConfig;

public class FeedAdvert {
    /**
     * Starts as an empty AdInfo2, so getPrice has an object to read before setInfo runs.
     */
    AdInfo2 info = new AdInfo2();
    private AdSlot slot;
    private int price;
    private IdentifierConfig links;
    private boolean filled = false;
    private boolean useInfoPrice;

    public AdSlot getSlot() {
        return slot;
    }

    public int getPrice() {
        // With useInfoPrice set, the price follows whatever info holds now, and the price field is
        // ignored. For example, price 150 with info price 0 returns 0.
        return useInfoPrice ? info.getPrice() : price;
    }

    public IdentifierConfig getLinks() {
        return links;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setInfo(AdInfo2 info) {
        this.info = info;
    }

    public void setSlot(AdSlot slot) {
        this.slot = slot;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public boolean isFilled() {
        return filled;
    }

    public AdInfo2 getInfo() {
        return info;
    }

    public void setUseInfoPrice(boolean useInfoPrice) {
        this.useInfoPrice = useInfoPrice;
    }

    public void setInfo(FeedAdvert feedAd) {
        this.setInfo(feedAd.getInfo());
        this.setLinks(feedAd.getLinks());
    }

    public void setLinks(IdentifierConfig links) {
        this.links = links;
    }
}
