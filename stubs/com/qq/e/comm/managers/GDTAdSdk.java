package com.qq.e.comm.managers;

import android.content.Context;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
