package com.valdanor.amiibo.rewardvideo;

/** Temporary: stands for the PDD reward-video SDK under the names PddRewardVideoHelper calls, until the valdanor issue joins those calls to com.valdanor.amiibo's own classes and deletes this file. */
public abstract class u2c5c_2 {
    public void 〡() {
    }

    public void 〡(int price) {
    }

    public void 〡(Exception e) {
    }
}
