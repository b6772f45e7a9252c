/* Stand-in, not the real thing: the cloud-game host's device info (see CgSdk). */
package com.tencent.gamematrixsdk.msg;

public class DeviceInfo {
	public String qimei;
	public String imei;
	public String type;
	public String uevent;
	public String extra;
}
