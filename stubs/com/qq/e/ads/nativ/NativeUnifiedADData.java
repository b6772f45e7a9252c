package com.qq.e.ads.nativ;

import android.view.ViewGroup;
import android.content.Context;
import com.qq.e.ads.cfg.VideoOption;
import java.util.List;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. A load answers its listener at once (an error when the SDK has no app id or the unit id is empty), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class NativeUnifiedADData {
    private NativeADEventListener eventListener;

    /** Bound to its views: the ad is exposed, a tap on a click view is its click. */
    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> customClickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onADClicked();
                }
            });
        }
        if (eventListener != null) {
            eventListener.onADExposed();
        }
    }

    public void bindMediaView(ViewGroup mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public int getAdPatternType() {
        return 0;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getECPM() {
        return com.qq.e.comm.managers.GDTAdSdk.PRICE;
    }

    public String getECPMLevel() {
        return "";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImgUrl() {
        return null;
    }

    public String getTitle() {
        return "";
    }

    public String getDesc() {
        return "";
    }

    public boolean isAppAd() {
        return false;
    }

    public int getVideoDuration() {
        return 0;
    }

    public void resume() {
    }

    public void destroy() {
    }
}
