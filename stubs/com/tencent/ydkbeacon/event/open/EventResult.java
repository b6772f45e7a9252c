/* Stand-in for the Tencent stats SDK (Beacon), not the real library: the outcome of one report. */
package com.tencent.ydkbeacon.event.open;

public class EventResult {
	private final boolean success;

	EventResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
