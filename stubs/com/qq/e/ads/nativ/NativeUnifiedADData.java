package com.qq.e.ads.nativ;

import android.view.ViewGroup;
import android.content.Context;
import com.qq.e.ads.cfg.VideoOption;
import java.util.List;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class NativeUnifiedADData {
    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> customClickViews) {
    }

    public void bindMediaView(ViewGroup mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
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
        return 0;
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
