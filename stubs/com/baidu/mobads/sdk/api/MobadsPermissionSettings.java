package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call. Types and settings only: the SDK's loads and shows are in its ad classes. */
public class MobadsPermissionSettings {
    public static void setPermissionReadDeviceID(boolean allow) {
    }

    public static void setPermissionLocation(boolean allow) {
    }

    public static void setPermissionStorage(boolean allow) {
    }

    public static void setPermissionAppList(boolean allow) {
    }
}
