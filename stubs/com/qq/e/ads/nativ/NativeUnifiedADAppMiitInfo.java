package com.qq.e.ads.nativ;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class NativeUnifiedADAppMiitInfo {
    public String getAppName() {
        return "";
    }
}
