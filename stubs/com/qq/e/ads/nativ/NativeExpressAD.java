package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;
import com.qq.e.ads.cfg.VideoOption;
import java.util.List;
import android.content.Context;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class NativeExpressAD {
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
    }

    public interface NativeExpressADListener {
        default void onADClicked(NativeExpressADView nativeExpressADView) {
        }

        default void onADClosed(NativeExpressADView nativeExpressADView) {
        }

        default void onADExposure(NativeExpressADView nativeExpressADView) {
        }

        default void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        }

        default void onADLoaded(List<NativeExpressADView> list) {
        }

        default void onNoAD(AdError e) {
        }

        default void onRenderFail(NativeExpressADView nativeExpressADView) {
        }

        default void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        }
    }
}
