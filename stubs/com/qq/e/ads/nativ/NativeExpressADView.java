package com.qq.e.ads.nativ;

import android.widget.FrameLayout;
import android.content.Context;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public NativeUnifiedADData getBoundData() {
        return null;
    }

    public void render() {
    }

    public void destroy() {
    }
}
