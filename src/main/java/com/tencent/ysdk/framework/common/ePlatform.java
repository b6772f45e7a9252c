package com.tencent.ysdk.framework.common;

/**
 * Login platforms with the numeric values that records and requests carry.
 */
public enum ePlatform {
	None(0, "desktop_m"),
	QQ(1, "qq_m"),
	WX(2, "wechat"),
	Guest(7, "guest"),
	PriteDor(8, "yybcloudgame");

	private final int value;
	private final String pf;

	ePlatform(int value, String pf) {
		this.value = value;
		this.pf = pf;
	}

	public int val() {
		return value;
	}

	public String pfStr() {
		return pf;
	}

	public String platformStr() {
		return name() + "(" + value + ")";
	}

	/** Unknown values give None. */
	public static ePlatform getEnum(int value) {
		for (ePlatform platform : values()) {
			if (platform.value == value) {
				return platform;
			}
		}
		return None;
	}
}
