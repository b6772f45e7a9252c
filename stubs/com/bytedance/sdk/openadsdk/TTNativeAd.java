package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

/** Stand-in for the Pangle (CSJ) ad SDK, which cannot be reached here: a self-render ad; registering its views reports the show, a click on them the click. */
public class TTNativeAd extends StandInAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    public TTImage getIcon() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    /**
     * This stub reports onAdShow at once on registering, not when the ad is seen, and ignores the
     * container.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final List<View> creativeViews, final AdInteractionListener listener) {
        for (final View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creativeViews != null && creativeViews.contains(v)) {
                        listener.onAdCreativeClick(v, TTNativeAd.this);
                    } else {
                        listener.onAdClicked(v, TTNativeAd.this);
                    }
                }
            });
        }
        listener.onAdShow(this);
    }

    public void destroy() {
    }
}
