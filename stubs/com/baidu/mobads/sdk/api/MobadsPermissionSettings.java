package com.baidu.mobads.sdk.api;

/** Stand-in for the Baidu mobads SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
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
