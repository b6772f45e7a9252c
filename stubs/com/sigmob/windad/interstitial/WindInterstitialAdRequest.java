package com.sigmob.windad.interstitial;

import java.util.Map;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class WindInterstitialAdRequest {
    public WindInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
    }

    public String getPlacementId() {
        return "";
    }
}
