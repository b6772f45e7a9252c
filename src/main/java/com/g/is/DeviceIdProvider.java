package com.g.is;

import app.device.info2.DeviceInfo2;

import java.util.UUID;

/** The device id: the UUID DeviceInfo2 keeps in the preferences, "" when it has none. */
public final class DeviceIdProvider {
	private DeviceIdProvider() {
	}

	public static String getDeviceId() {
		DeviceInfo2.context = AppContextProvider.getContext();
		UUID id = DeviceInfo2.getInstance().deviceUuid;
		return id == null ? "" : id.toString();
	}
}
