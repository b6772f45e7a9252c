package com.tencent.ysdk.module.user;

/**
 * One token of a login record. Types seen: 1 QQ access, 2 QQ pay, 3 WX access, 5 guest key, 6 cloud access.
 */
public class UserToken {
	public int type;
	public String value = "";
	public long expiration;

	@Override
	public String toString() {
		return "{type=" + type + ", value=" + value + ", expiration=" + expiration + "}";
	}
}
