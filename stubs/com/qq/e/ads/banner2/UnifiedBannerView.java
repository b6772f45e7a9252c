package com.qq.e.ads.banner2;

import android.widget.FrameLayout;
import android.app.Activity;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class UnifiedBannerView extends FrameLayout {
    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
    }

    public int getECPM() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }
}
