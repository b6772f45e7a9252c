/*
 * Stand-in for the Tencent stats SDK (Beacon, "ydk" build), not the real library: the user id
 * attached to later events.
 */
package com.tencent.ydkbeacon.event;

public class UserAction {
	private static volatile String userId = "";

	public static void setUserID(String id) {
		userId = id;
	}

	public static String getUserID() {
		return userId;
	}
}
