/*
 * Holds one snapshot of device, network and battery readings as public mutable fields. Every
 * string starts empty and every number starts at zero, so a field that was never filled reads as
 * "" or 0 rather than null.
 */
package app;

/**
 * Has no methods and no constructor, so callers set and read the fields directly.
 */
public final class DeviceValues implements Cloneable {
    public String deviceTag           = "";
    public String imsi                = "";
    public String androidId           = "";
    public String oaid                = "";
    public String deviceModel         = "";
    public String density             = "";
    public String manufacturer        = "";
    public String ipAddress           = "";
    public String screenWidth         = "";
    public int    apiLevel            = 0;
    public String wifiName            = "";
    public long   totalMemory         = 0L;
    public int    orientation         = 0;
    public String networkName         = "";
    public String carrier             = "";
    public String simOperator         = "";
    public long   freeStorage         = 0L;
    public int    batteryLevel        = 0;
}
