/*
 * Read-only access to an app's id, name, key and channel strings.
 */
package com.ads.registry;

public interface AdConfig2<T> {


    String getAppId();

    String getAppName();

    String getAppKey();

    String getChannel();
}
