package com.qq.e.comm.util;

/** Stand-in for the Tencent GDT (YLH) SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class AdError {
    public int getErrorCode() {
        return 0;
    }

    public String getErrorMsg() {
        return "";
    }
}
