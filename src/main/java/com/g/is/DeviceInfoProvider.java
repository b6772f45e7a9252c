/*
 * Sets DeviceInfo's static context before getInstance, then packs ten of its fields into a JSON
 * string; a JSON failure yields "".
 */
package com.g.is;

import device.identity.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's description, as a JSON object of what DeviceInfo collected. */
public final class DeviceInfoProvider {
	private DeviceInfoProvider() {
	}

	public static String getDeviceInfo() {
		DeviceInfo.appContext = AppContextProvider.getContext();
		DeviceInfo info = DeviceInfo.getInstance();
		try {
			// String.valueOf makes a null UUID the text "null". A null in any other field removes
			// that key, as JSONObject.put does with null.
			return new JSONObject().put("device_id", String.valueOf(info.deviceUuid)).put("android_id", info.androidId)
					.put("imei", info.imei).put("mac", info.networkMacAddress).put("operator", info.networkOperator)
					.put("cpu", info.cpuName).put("cpu_cores", info.cpuCoreCount).put("memory", info.totalMemory)
					.put("resolution", info.screenResolution).put("gaid", info.advertisingId).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
