package com.valdanor.amiibo.rewardvideo;

/** Temporary: stands for the PDD reward-video SDK under the names PddRewardVideoHelper calls, until the valdanor issue joins those calls to com.valdanor.amiibo's own classes and deletes this file. */
public class u3021_2 {
    public u3021_2(com.valdanor.amiibo.u36f3_2 slot, int timeout, u36f3_2 callback) {
    }

    public void 〡(u2c5c_2 listener) {
    }

    public void 〡(int price) {
    }

    public void 〡() {
    }
}
