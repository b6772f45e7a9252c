/*
 * Carries one login result: status fields, the user's identity, and a list of typed tokens that
 * getAccessToken and getPayToken pick from by platform. The copy constructor and copy take a new
 * token list, so later changes to either list leave the other alone, though the UserToken objects
 * themselves are shared.
 */
package com.tencent.ysdk.module.user;

import java.util.ArrayList;
import java.util.List;

/**
 * The login record handed to the game and to the SDK's own listeners.
 */
public class UserLoginRet {
	public int ret;
	public int flag = -1;
	public String msg = "";
	public int platform;
	public String open_id = "";
	public String pf = "";
	public String pf_key = "";
	public String nick_name = "";
	public long create_timestamp;
	public long update_timestamp;
	public int errorCode;
	public List<UserToken> token = new ArrayList<UserToken>();
	private String regChannel = "";
	private int userType;
	private int loginType;

	public UserLoginRet() {
	}

	public UserLoginRet(UserLoginRet other) {
		copy(other);
	}

	/** A null source leaves this record as it is. */
	public void copy(UserLoginRet other) {
		if (other == null) {
			return;
		}
		ret = other.ret;
		flag = other.flag;
		msg = other.msg;
		platform = other.platform;
		open_id = other.open_id;
		pf = other.pf;
		pf_key = other.pf_key;
		nick_name = other.nick_name;
		create_timestamp = other.create_timestamp;
		update_timestamp = other.update_timestamp;
		errorCode = other.errorCode;
		// A new ArrayList, so adding or removing tokens here leaves the source's list as it is; a
		// null source list would throw NullPointerException.
		token = new ArrayList<UserToken>(other.token);
		regChannel = other.regChannel;
		userType = other.userType;
		loginType = other.loginType;
	}

	/**
	 * Returns the first token whose type matches, or null when none does.
	 */
	public UserToken getTokenByType(int type) {
		for (UserToken userToken : token) {
			if (userToken.type == type) {
				return userToken;
			}
		}
		return null;
	}

	private String tokenValue(int type) {
		UserToken userToken = getTokenByType(type);
		return userToken == null ? "" : userToken.value;
	}

	/** QQ access token (type 1), WX access token (type 3) for WX records. */
	public String getAccessToken() {
		// Example: platform 2 (WX) looks up type 3; any other platform, guest 7 included, looks up
		// type 1; a missing token gives "".
		return tokenValue(platform == 2 ? 3 : 1);
	}

	/** QQ pay token (type 2), the guest key (type 5) for guest records. */
	public String getPayToken() {
		// Platform 7 (Guest) reads type 5 and every other platform reads type 2, so a WX record
		// also looks for type 2.
		return tokenValue(platform == 7 ? 5 : 2);
	}

	public String getRegChannel() {
		return regChannel;
	}

	public void setRegChannel(String regChannel) {
		this.regChannel = regChannel;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	@Override
	public String toString() {
		return "ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform + ", open_id=" + open_id
				+ ", pf=" + pf + ", pf_key=" + pf_key + ", token=" + token + "\n";
	}
}
