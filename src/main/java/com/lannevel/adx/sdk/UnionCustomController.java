package com.lannevel.adx.sdk;

/**
 * The host's hook, told when an ad source has finished its init.
 */
public interface UnionCustomController {
    void onInitEnd(String source);
}
