package com.valdanor.amiibo.rewardvideo;

import com.valdanor.amiibo.CloseType;

/** Temporary: stands for the PDD reward-video SDK under the names PddRewardVideoHelper calls, until the valdanor issue joins those calls to com.valdanor.amiibo's own classes and deletes this file. */
public abstract class u36f3_2 {
    public void ⱜ() {
    }

    public void 〡() {
    }

    public void 㠮() {
    }

    public void 〡(CloseType closeType) {
    }

    public void 㓦() {
    }

    public void 㛳() {
    }

    public void ᾁ() {
    }
}
