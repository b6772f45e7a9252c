/*
 * Returns a fixed SDK version label string.
 */
package com.valdanor.ulink;

public class VersionInfo {
    public static final String getVersion() {
        return "ULink-version/3.4.0";
    }
}
