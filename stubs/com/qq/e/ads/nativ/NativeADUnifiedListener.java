package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;
import java.util.List;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public interface NativeADUnifiedListener {
    default void onADLoaded(List<NativeUnifiedADData> list) {
    }

    default void onNoAD(AdError adError) {
    }
}
