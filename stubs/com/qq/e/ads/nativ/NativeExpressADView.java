package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. A load answers its listener at once (an error when the SDK has no app id or the unit id is empty), ads carry the price PRICE, a show runs the ad's callbacks in order, a bidding notice is kept in the ad's {@code bidding}. */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final NativeUnifiedADData boundData = new NativeUnifiedADData();

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public NativeUnifiedADData getBoundData() {
        return boundData;
    }

    public void render() {
        listener.onRenderSuccess(this);
    }

    /** Shown: the ad is exposed once it is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    public void destroy() {
    }
}
