/* Stand-in, not the real thing: the cloud-game host's cloud info (see CgSdk). */
package com.tencent.gamematrixsdk.msg;

public class CloudInfo {
	public String device_id;
	public String identity;
}
