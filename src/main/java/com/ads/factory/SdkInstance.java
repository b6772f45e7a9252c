/*
 * Holds the single SdkInstance created in the static field; the private constructor stops code
 * elsewhere from making others.
 */
package com.ads.factory;

public final class SdkInstance {

    public static final SdkInstance INSTANCE = new SdkInstance();

    private SdkInstance() {
        // Empty constructor
    }
}
