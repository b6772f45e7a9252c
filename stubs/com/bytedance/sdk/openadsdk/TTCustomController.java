package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) ad SDK, which cannot be reached here: the host's privacy controller. */
public abstract class TTCustomController {
    public String getDevOaid() {
        return null;
    }
}
