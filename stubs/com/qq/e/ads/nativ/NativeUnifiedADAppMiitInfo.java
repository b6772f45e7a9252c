package com.qq.e.ads.nativ;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class NativeUnifiedADAppMiitInfo {
    public String getAppName() {
        return "";
    }
}
