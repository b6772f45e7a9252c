package com.sigmob.windad;

/** Stand-in for the Sigmob SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class WindAdOptions {
    public WindAdOptions(String appId, String appKey, boolean useMediation) {
    }
}
