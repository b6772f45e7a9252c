package com.sigmob.windad.rewardedVideo;

import java.util.Map;

/** Stand-in for the Sigmob ad SDK, which cannot be reached here: only the members the union adapters call. Once the SDK is started a load answers the shared ad's listener at once (an error for an empty placement id), a show of a ready placement runs the ad's callbacks in order. */
public class WindRewardAdRequest {
    private final String placementId;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
