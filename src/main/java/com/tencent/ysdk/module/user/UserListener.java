/*
 * Game callback for login results, relation query answers and platform wake-ups.
 */
package com.tencent.ysdk.module.user;

/** The game's login listener. */
public interface UserListener {
	void OnLoginNotify(UserLoginRet ret);

	void OnRelationNotify(UserRelationRet ret);

	void OnWakeupNotify(WakeupRet ret);
}
