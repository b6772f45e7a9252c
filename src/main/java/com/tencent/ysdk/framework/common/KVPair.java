package com.tencent.ysdk.framework.common;

/** One key and its value, e.g. an extra of a wake-up Intent. */
public class KVPair {
	public String key;
	public String value;
}
