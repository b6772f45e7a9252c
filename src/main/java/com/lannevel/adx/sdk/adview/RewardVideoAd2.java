/*
 * Holds one rewarded-video bid plus a public backup list that other code fills in, and records its
 * creation time to report how long it has been cached. Getters read the bid, returning defaults
 * when it is null or lacks native content, and showRewardVideoAd hands the bid's orientation and
 * uuid to RewardVideoLauncher. The interaction and download listeners are only stored here and
 * exposed through getters for other code to read.
 */
package com.lannevel.adx.sdk.adview;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.AdChecker;
import com.lannevel.adx.sdk.ad.RewardVideoLauncher;
import com.lannevel.adx.sdk.entity.AdItem.Bid;

import java.io.Serializable;
import java.util.List;

public final class RewardVideoAd2 implements LiquidRewardVideoAd, Serializable {
    private InteractionListener interactionListener;
    private LiquidAdDownloadListener downloadListener;
    public List<String> backupList;
    public Bid bid;
    private long createdAt = 0;

    public RewardVideoAd2() {
        createdAt = System.currentTimeMillis();
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since construction as a string, e.g. created 90,500 ms ago gives "90".
        return (System.currentTimeMillis() - createdAt) / 1000 + "";
    }


    @Override
    public final boolean isApp() {
        // Only action 5 counts as an app ad; a null bid is not one.
        return bid != null && bid.getAction() == 5;
    }

    @Override
    public String getCpm() {
        return bid != null ? bid.getCpm() : "0";
    }

    @Override
    public final String getId() {
        String id = "";
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            id = String.valueOf(bid.getAdmnative().getAdId());
        }
        return id;
    }

    @Override
    public final int getType() {
        int type = 0;
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            type = bid.getAction();
        }
        return type;
    }

    @Override
    public final String getPayload() {
        if (AdChecker.isValid(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public final List<String> getAdxBackupList() {
        return backupList;
    }

    /**
     * Returns the uuid either for a valid bid or for one with native content.
     */
    @Override
    public final String getUuid() {
        if (AdChecker.isValid(bid)) {
            return bid.getUuid();
        }

        if (AdChecker.hasAdmnative(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public final String getExtraInfo() {
        if (AdChecker.isValid(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public final void showRewardVideoAd(final Activity activity, boolean preload) {
        // Without a bid the orientation defaults to 1, and getUuid() then yields null for the
        // launcher.
        int orientation = bid == null ? 1 : bid.getOrientation();
        RewardVideoLauncher.launch(activity, orientation, getUuid(), preload);
    }


    @Override
    public final void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public final LiquidAdDownloadListener getDownloadListener() {
        return downloadListener;
    }

    @Override
    public final String source() {
        return "adx";
    }
}
