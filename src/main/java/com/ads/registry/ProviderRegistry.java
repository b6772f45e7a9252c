package com.ads.registry;

import com.ads.registry.impl.AdInfo2;

public class ProviderRegistry {

    public static final ProviderRegistry INSTANCE = new ProviderRegistry();
    private final AdInfo2 provider;

    private ProviderRegistry() {
        provider = new AdInfo2();
    }

    public static ProviderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The argument is ignored. Every id returns the same AdInfo2, created once with the registry.
     */
    public AdConfig2 getProvider(final int provider) {
        return this.provider;
    }
}
