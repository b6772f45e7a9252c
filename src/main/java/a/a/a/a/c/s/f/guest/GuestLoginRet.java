/*
 * Holds a guest login result: it extends UserLoginRet with a guest token, fixes platform to 7, and
 * fills its fields from a guest verification response.
 */
package a.a.a.a.c.s.f.guest;

import app.guest.login.GuestVerifyResponse;

import com.tencent.ysdk.module.user.UserLoginRet;

public class GuestLoginRet extends UserLoginRet {
	// 游客的登录态
	public String guestToken = "";

	public GuestLoginRet() {
		platform = 7;
	}

	protected void copyFromResponse(GuestVerifyResponse response) {
		// Ret信息
		{
			ret = response.retCode;
			// flag is forced to 0 here, and the response's openKey becomes guestToken.
			flag = 0;
			msg = response.msg;
		}

		// Platform信息
		{
			platform = 7;
			open_id = response.openId;
			guestToken = response.openKey;
			pf = response.pf;
			pf_key = response.pfKey;
		}

		// 其他信息
		{
			setRegChannel(response.regChannel);
			setUserType(response.firstFlag);
		}
	}
}
