package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (CSJ) ad SDK, which cannot be reached here: load type. */
public enum TTAdLoadType { PRELOAD, LOAD }
