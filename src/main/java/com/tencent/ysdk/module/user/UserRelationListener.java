/*
 * Callback for relation query answers alone, with the same signature as UserListener's
 * OnRelationNotify.
 */
package com.tencent.ysdk.module.user;

public interface UserRelationListener {
	void OnRelationNotify(UserRelationRet ret);
}
