package com.bytedance.sdk.openadsdk;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the Pangle (CSJ) ad SDK, which cannot be reached here: what every stand-in ad carries (request id, price 0, bidding notices kept on the ad). */
abstract class StandInAd {
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    protected TTAppDownloadListener downloadListener;
    public Double winPrice;
    public Double lossPrice;
    public Double price;

    StandInAd() {
        mediaExtraInfo.put("request_id", UUID.randomUUID().toString());
        mediaExtraInfo.put("price", 0);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void win(Double auctionPrice) {
        winPrice = auctionPrice;
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        lossPrice = auctionPrice;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
