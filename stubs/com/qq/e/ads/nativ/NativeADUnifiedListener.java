package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;
import java.util.List;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public interface NativeADUnifiedListener {
    default void onADLoaded(List<NativeUnifiedADData> list) {
    }

    default void onNoAD(AdError adError) {
    }
}
