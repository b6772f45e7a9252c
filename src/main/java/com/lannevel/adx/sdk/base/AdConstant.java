package com.lannevel.adx.sdk.base;

/**
 * Host switches for express ad sizes: full width, automatic height.
 */
public final class AdConstant {
    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;
}
