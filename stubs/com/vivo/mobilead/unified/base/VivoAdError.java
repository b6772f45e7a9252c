package com.vivo.mobilead.unified.base;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class VivoAdError {
    public int getCode() {
        return 0;
    }

    public String getMsg() {
        return "";
    }
}
