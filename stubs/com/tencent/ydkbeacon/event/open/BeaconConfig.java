/* Stand-in for the Tencent stats SDK (Beacon), not the real library: start options (none used). */
package com.tencent.ydkbeacon.event.open;

public class BeaconConfig {
	public static class Builder {
		public BeaconConfig build() {
			return new BeaconConfig();
		}
	}
}
