package com.sigmob.windad;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class WindAdOptions {
    public WindAdOptions(String appId, String appKey, boolean useMediation) {
    }
}
