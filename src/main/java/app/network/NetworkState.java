/*
 * Mutable result of one network lookup, filled in by NetworkUtils.
 */
package app.network;

public class NetworkState {
    /**
     * UN_DETECT stays in place when the mobile lookup lacks phone-state permission.
     */
    public NetworkType type = NetworkType.UN_DETECT;
    public boolean proxyEnabled = false;
    public String bssid = "";
    public String operatorCode = "";
    /**
     * Raw TelephonyManager network type; -1 until getMobileNetworkState sets it.
     */
    public int networkTypeCode = -1;
}
