package com.qq.e.ads.nativ;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class ADSize {
    public static final int FULL_WIDTH = -1;

    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
