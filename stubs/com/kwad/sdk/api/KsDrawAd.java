package com.kwad.sdk.api;

import android.view.View;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import android.content.Context;

/** Stand-in for the Kuaishou SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class KsDrawAd {
    public View getDrawView(Context context) {
        return null;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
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

    public interface AdInteractionListener {
        default void onAdClicked() {
        }

        default void onAdShow() {
        }

        default void onVideoPlayEnd() {
        }

        default void onVideoPlayError() {
        }

        default void onVideoPlayPause() {
        }

        default void onVideoPlayResume() {
        }

        default void onVideoPlayStart() {
        }
    }
}
