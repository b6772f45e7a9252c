package com.bytedance.uroi.sdk.stats.sdk.ad.enums;

/** Stand-in for the ByteDance U-ROI SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class UROIAdEnum {

    public enum ADN {
        bytedance_pangle, gdt, quick_worker
    }

    public enum Operate {
        ad_show, ad_click
    }

    public enum UnionType {
        bidding
    }

    public enum Channel {
        bytedance_pangle
    }
}
