package com.qq.e.ads.nativ;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class ADSize {
    public static final int FULL_WIDTH = -1;

    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
