/* Stand-in for the Tencent stats SDK (Beacon), not the real library: one event and its builder. */
package com.tencent.ydkbeacon.event.open;

import java.util.HashMap;
import java.util.Map;

/**
 * The Builder fills one event that build() returns; withParams adds to the params map and skips
 * null.
 */
public class BeaconEvent {
	public String appKey;
	public String code;
	public boolean succeed;
	public EventType type;
	public Map<String, String> params = new HashMap<>();

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String toString() {
		return "BeaconEvent{" + appKey + ", " + code + ", succeed=" + succeed + ", " + type + ", " + params + "}";
	}

	public static class Builder {
		private final BeaconEvent event = new BeaconEvent();

		public Builder withAppKey(String appKey) {
			event.appKey = appKey;
			return this;
		}

		public Builder withCode(String code) {
			event.code = code;
			return this;
		}

		public Builder withIsSucceed(boolean succeed) {
			event.succeed = succeed;
			return this;
		}

		public Builder withType(EventType type) {
			event.type = type;
			return this;
		}

		public Builder withParams(Map params) {
			if (params != null) {
				event.params.putAll(params);
			}
			return this;
		}

		public BeaconEvent build() {
			return event;
		}
	}
}
