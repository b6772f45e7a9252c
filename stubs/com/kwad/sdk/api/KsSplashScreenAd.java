package com.kwad.sdk.api;

import android.view.View;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import android.content.Context;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsSplashScreenAd {
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return null;
    }

    public int getInteractionType() {
        return 0;
    }

    public int getECPM() {
        return 0;
    }

    public void setBidEcpm(long bidEcpm, long highestLossEcpm) {
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public interface SplashScreenAdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdShowEnd() {
        }

        default void onAdShowError(int code, String msg) {
        }

        default void onAdShowStart() {
        }

        default void onDownloadTipsDialogCancel() {
        }

        default void onDownloadTipsDialogDismiss() {
        }

        default void onDownloadTipsDialogShow() {
        }

        default void onSkippedAd() {
        }
    }
}
