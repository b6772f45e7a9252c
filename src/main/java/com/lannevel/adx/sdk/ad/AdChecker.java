package com.lannevel.adx.sdk.ad;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * Checks on one bid, and the click on an ADX ad.
 */
public final class AdChecker {
    /** Action of an app download ad. */
    private static final int ACTION_DOWNLOAD = 5;

    /** The bid carries a creative to show. */
    public static boolean hasAdmnative(Bid bid) {
        return bid != null && bid.getAdmnative() != null && bid.getAdmnative().getAssets() != null
                && !bid.getAdmnative().getAssets().isEmpty();
    }

    /** The bid is an answer of the server (it has its uuid). */
    public static boolean isValid(Bid bid) {
        return bid != null && !TextUtils.isEmpty(bid.getUuid());
    }

    /** The bid can be shown: an answer with a creative. */
    public static boolean isReady(Bid bid) {
        return isValid(bid) && hasAdmnative(bid);
    }

    /** Tracks the click and opens the ad's landing page; a download ad also tells the download listener. */
    public static void handleClick(View view, Bid bid, int position, LiquidAdDownloadListener listener) {
        if (bid == null) {
            return;
        }
        LiquidAdTracker.click(bid);
        if (bid.getAction() == ACTION_DOWNLOAD && listener != null) {
            listener.onDownloadStart(bid.getLink());
        }
        if (!TextUtils.isEmpty(bid.getLink())) {
            Intent intent = new Intent(view.getContext(), X5WebViewActivity.class);
            intent.putExtra("url", bid.getLink());
            intent.putExtra("from", "click");
            intent.putExtra("downloadTag", position);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        }
    }
}
