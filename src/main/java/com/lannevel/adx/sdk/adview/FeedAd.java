/*
 * Adapts one bid to the feed-ad interface: the getters read the bid's first native asset and fall
 * back to empty strings, -1 or 2 when there is no native content. registerInteraction is the point
 * where the ad counts as displayed: it reports show and impression at once, then routes taps on
 * the given view through AdChecker.handleClick with the stored download listener. Set the download
 * listener before a click happens, since the click handler reads the field when it runs.
 */
package com.lannevel.adx.sdk.adview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdChecker;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.io.Serializable;

public final class FeedAd implements LiquidFeedAd, Serializable {

    private Bid bid;
    private LiquidAdDownloadListener downloadListener;

    public FeedAd(Bid bid) {
        this.bid = bid;
    }

    @Override
    public final int getMode() {
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            // The creative type of the first asset serves as the display mode; -1 marks a bid
            // without native content.
            return bid.getAdmnative().getAssets().get(0).getCreativeType();
        }
        return -1;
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
    public final String getTitle() {
        String title = "";
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            title = bid.getAdmnative().getAssets().get(0).getTitle();


            // In debug mode the ad system name is appended in parentheses, e.g. "Sale" becomes
            // "Sale(x)".
            if (AdTool.getAdTool().isDebug()) {
                title = title + "(" + bid.getAdSystem() + ")";
            }
        }
        return title;
    }

    @Override
    public final String getDescreption() {
        String description = "";
        if (bid != null && AdChecker.hasAdmnative(bid)) {
            description = bid.getAdmnative().getAssets().get(0).getData();
        }
        return description;
    }

    @Override
    public final String getImageUrl() {
        String url = "";
        // Unlike the text getters there is no separate null check here, so null handling rests on
        // AdChecker.hasAdmnative.
        if (AdChecker.hasAdmnative(bid)) {
            Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg();
            // Falls back to the second image when the first is missing or has an empty URL; if
            // both are unusable the result is "".
            if (img == null || TextUtils.isEmpty(img.getUrl())) {
                img = bid.getAdmnative().getAssets().get(0).getImg2();
            }
            if (img != null && !TextUtils.isEmpty(img.getUrl())) {
                url = img.getUrl();
            }
        }
        return url;
    }

    @Override
    public final String getimageUrl2() {
        String url = "";
        if (AdChecker.hasAdmnative(bid)) {
            // The second URL comes from the third image slot and the third from the fourth, with
            // no fallback, giving "" when absent.
            Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg3();
            if (img != null && !TextUtils.isEmpty(img.getUrl())) {
                url = img.getUrl();
            }
        }
        return url;
    }

    @Override
    public final String getImageUrl3() {
        String url = "";
        if (AdChecker.hasAdmnative(bid)) {
            Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg4();
            if (img != null && !TextUtils.isEmpty(img.getUrl())) {
                url = img.getUrl();
            }
        }
        return url;
    }

    @Override
    public final int getImageScaleType() {
        // Defaults to 2 when there is no native content, otherwise the first asset's picture
        // location option.
        int type = 2;
        if (AdChecker.hasAdmnative(bid)) {
            type = bid.getAdmnative().getAssets().get(0).getPicLocOpt();
        }
        return type;
    }

    @Override
    public final Bitmap getLogo() {
        Bitmap bitmap = null;
        // No logo is decoded, and null is returned, when the SDK context is not set.
        if (AdTool.getAdTool().getContext() != null) {

            // One ad system name, matched ignoring case, gets its own logo; every other system
            // gets the other one.
            int resId = "huzhong".equalsIgnoreCase(bid.getAdSystem()) ? R.mipmap.ad_logo_hz : R.mipmap.ad_logo_jg;

            bitmap = BitmapFactory.decodeResource(AdTool.getAdTool()
                    .getContext().getResources(), resId);
        }
        return bitmap;
    }

    @Override
    public final String getPayload() {
        if (AdChecker.isValid(bid)) {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public final String getUuid() {
        if (AdChecker.isValid(bid)) {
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
    public final void registerInteraction(ViewGroup container, final View clickView, final InteractionListener listener) {
        // The container is checked for null but not used further here.
        if (container == null) {
            String nullMsg = "container不能为null";
            throw new IllegalArgumentException(nullMsg);
        }

        if (clickView == null) {
            String nullMsg = "clickViews不能为null";
            throw new IllegalArgumentException(nullMsg);
        }

        // Show is reported to the listener and trackers as soon as interaction is registered, not
        // when the view is later laid out.
        if (listener != null) {
            listener.onAdShow(this);
        }

        if (bid != null) {
            LiquidAdTracker.show(bid);
            LiquidAdTracker.impress(bid);
        }

        // Any click listener already on clickView is replaced.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdChecker.handleClick(clickView, bid, 0, downloadListener);
                if (listener != null) {
                    // The callback passes the clicked view and this ad, after
                    // AdChecker.handleClick has handled the click.
                    listener.onAdClick(clickView, FeedAd.this);
                }
            }
        });
    }

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener) {
        this.downloadListener = listener;
    }

}
