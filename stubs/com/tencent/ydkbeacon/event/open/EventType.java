/* Stand-in for the Tencent stats SDK (Beacon), not the real library: how an event is sent. */
package com.tencent.ydkbeacon.event.open;

public enum EventType {
	NORMAL, REALTIME
}
