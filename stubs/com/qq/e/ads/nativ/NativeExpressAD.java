package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. A load answers its listener at once (an error when the SDK has no app id or the unit id is empty), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        AdError error = GDTAdSdk.loadError(posId);
        if (error != null) {
            listener.onNoAD(error);
            return;
        }
        List<NativeExpressADView> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            views.add(new NativeExpressADView(context, listener));
        }
        listener.onADLoaded(views);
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
