/*
 * Stand-in, not the real thing: the cloud-game host SDK (GameMatrix). The game is not running inside a
 * cloud-game host here, so the SDK only keeps the game's event listener and lets the host side (a test
 * or the start) hand the game client events and cloud and device info; game events are logged.
 */
package com.tencent.gamematrixsdk;

import android.util.Log;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

public class CgSdk {
	private static CgSdk current;
	private final CgSdkEvent event;

	public CgSdk(CgSdkEvent event) {
		this.event = event;
		current = this;
	}

	public void init() {
		Log.i("CgSdk", "init");
	}

	public boolean isCloudGameEnv() {
		return false;
	}

	public void sendGameEvent(String gameEvent) {
		Log.i("CgSdk", "game event " + gameEvent);
	}

	/** The host's side: a client event (JSON with eventType, data, traceId) for the game. */
	public static void hostClientEvent(String json) {
		current.event.onClientEvent(json);
	}

	public static void hostCloudInfo(CloudInfo info) {
		current.event.onCloudInfo(info);
	}

	public static void hostDeviceInfo(DeviceInfo info) {
		current.event.onDeviceInfo(info);
	}
}
