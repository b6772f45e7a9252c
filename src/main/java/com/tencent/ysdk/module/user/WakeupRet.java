package com.tencent.ysdk.module.user;

import java.util.Vector;

/**
 * What a platform launch (QQ or WeChat) hands the game: platform, open id, a 33xx flag and the
 * launch extras as key/value pairs.
 */
public class WakeupRet {
	public int platform;
	public String open_id = "";
	public int flag;
	public String msg = "";
	public Vector ext_info = new Vector();

	@Override
	public String toString() {
		return "WakeupRet platform " + platform + " , flag " + flag + " , open_id " + open_id;
	}
}
