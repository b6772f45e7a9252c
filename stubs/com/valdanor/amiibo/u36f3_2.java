package com.valdanor.amiibo;

/** Temporary: stands for the PDD reward-video SDK under the names PddRewardVideoHelper calls, until the valdanor issue joins those calls to com.valdanor.amiibo's own classes and deletes this file. */
public class u36f3_2 {
    public u36f3_2(String unitId, int width, int height, int count) {
    }
}
