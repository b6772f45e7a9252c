package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public abstract class StandInAd {
    public String getECPMLevel() {
        return "";
    }

    public void biddingFail(String reason) {
    }

    public void biddingSuccess(String price) {
    }

    public void load() {
    }
}
