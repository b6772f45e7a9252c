package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/** The native game's listener, reached when the game set no UserListener (needs libYSDK.so). */
public class NativeUserBridge {
	public static native void a(UserLoginRet ret);

	public static native void a(WakeupRet ret);

	public static native void a(UserRelationRet ret);
}
