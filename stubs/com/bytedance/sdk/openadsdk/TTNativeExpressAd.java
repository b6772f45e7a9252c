package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** Stand-in for the Pangle (CSJ) ad SDK, which cannot be reached here: a template (express) ad; render answers success, an interstitial show runs show and dismiss. */
public class TTNativeExpressAd extends StandInAd {
    private final View expressAdView;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    TTNativeExpressAd(Context context) {
        expressAdView = new View(context);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    /**
     * Render succeeds here at once with a size of 0 by 0, unlike Pangle, which renders the
     * template and reports its real size.
     */
    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(expressAdView, 0, 0);
        }
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    /**
     * No interstitial is shown here: show with type 2 and then dismiss run at once.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (listener != null) {
            listener.onAdShow(expressAdView, 2);
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        }
    }

    public void destroy() {
    }
}
