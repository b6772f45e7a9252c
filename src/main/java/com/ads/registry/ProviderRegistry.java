package com.ads.registry;

import com.ads.registry.impl.TTAdConfigProvider;

public class ProviderRegistry {

    public static final ProviderRegistry INSTANCE = new ProviderRegistry();
    private final TTAdConfigProvider provider;

    private ProviderRegistry() {
        provider = new TTAdConfigProvider();
    }

    public static ProviderRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The argument is ignored. Every id returns the same TTAdConfigProvider, created once with the registry.
     */
    public AdConfig2 getProvider(final int provider) {
        return this.provider;
    }
}
