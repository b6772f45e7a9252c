package com.sigmob.windad.rewardedVideo;

import java.util.Map;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class WindRewardAdRequest {
    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
    }

    public String getPlacementId() {
        return "";
    }
}
