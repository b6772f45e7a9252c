/*
 * Stand-in for the Tencent device-id SDK (Qimei), not the real library: after init() the ids are
 * the MD5 hex of app key, android id and model (16 and 36 characters); before it there is none.
 */
package com.tencent.ydk.qimei.sdk;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Ids depend only on the app key and the Strategy's android id and model; setAppVersion and every
 * enable switch ignore their argument, while the real SDK acts on those settings.
 */
public class QimeiSDK {
	private static final Map<String, QimeiSDK> INSTANCES = new HashMap<>();
	private final String appKey;
	private final Strategy strategy = new Strategy();
	private Qimei qimei;

	private QimeiSDK(String appKey) {
		this.appKey = appKey;
	}

	public static synchronized QimeiSDK getInstance(String appKey) {
		return INSTANCES.computeIfAbsent(appKey, QimeiSDK::new);
	}

	public Strategy getStrategy() {
		return strategy;
	}

	public QimeiSDK setAppVersion(String version) {
		return this;
	}

	public synchronized void init(Context context) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(appKey + strategy.androidId + strategy.model).getBytes(StandardCharsets.UTF_8));
			String hex = String.format("%032x", new BigInteger(1, digest));
			qimei = new Qimei(hex.substring(0, 16), hex + hex.substring(0, 4));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized Qimei getQimei() {
		return qimei;
	}

	public static class Strategy {
		String androidId = "";
		String model = "";

		public Strategy enableOAID(boolean on) {
			return this;
		}

		public Strategy enableIMEI(boolean on) {
			return this;
		}

		public Strategy enableIMSI(boolean on) {
			return this;
		}

		public Strategy enableAndroidId(boolean on) {
			return this;
		}

		public Strategy enableMAC(boolean on) {
			return this;
		}

		public Strategy enableCid(boolean on) {
			return this;
		}

		public Strategy enableProcessInfo(boolean on) {
			return this;
		}

		public Strategy enableBuildModel(boolean on) {
			return this;
		}

		public Strategy setAndroidId(String androidId) {
			this.androidId = androidId;
			return this;
		}

		public Strategy setBuildModel(String model) {
			this.model = model;
			return this;
		}
	}
}
