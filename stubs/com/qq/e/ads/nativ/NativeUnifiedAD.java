package com.qq.e.ads.nativ;

import android.content.Context;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class NativeUnifiedAD {
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
    }

    public void loadData(int count) {
    }
}
