/*
 * Covers cloud-game free login: the launch payload is stored with setLoginInfo and read back with
 * getLoginInfo, and loginBeforeCheck judges a platform and login record before login, answering
 * with an int code.
 */
package com.tencent.ysdk.module.user.impl.freelogin;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/** Cloud-game free login: the launch payload and the checks on it. */
public interface IFreeLoginUserApi {
	String getLoginInfo();

	ePlatform getLoginPlatformFormInfo();

	boolean isCloudEnv();

	boolean isCloudLaunchInfoValid();

	boolean isDebug();

	int loginBeforeCheck(ePlatform platform, UserLoginRet loginRet);

	void sendGameEvent(String event);

	void setLoginInfo(String payload);

	void setupCGLoginInfo();

	boolean userCloudLoginRecord();
}
