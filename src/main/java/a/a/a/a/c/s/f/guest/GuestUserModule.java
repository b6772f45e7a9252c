/*
 * Implements guest login as a LoginPlatform module. login() posts a message to a handler, which
 * sends a verification request for the stored guest's open_id and registration channel. The
 * response callback builds a GuestLoginRet and runs TelreRoManager's login-rule check. It then
 * saves the record, notifies the UserListener and reports the event, or leaves that to the rule
 * check's listener. A code from that listener re-posts a message that repeats verification with
 * that code as the visitor switch. The latest record is cached in memory and backed by
 * GuestUserStore.
 */
package a.a.a.a.c.s.f.guest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.telrero.TelreRoListener2;
import app.zenvario.TelreRoManager;
import app.guest.login.GuestVerifyRequest;
import app.guest.login.GuestVerifyResponse;
import app.guest.store.GuestUserStore;
import app.module.ModuleBase;
import app.report.EventLogger;
import app.report.ReportType;
import app.storage.Logger2;
import app.user.LoginReporter;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

import java.util.HashMap;
import java.util.Map;

import user.platform.LoginPlatform;

public class GuestUserModule extends ModuleBase implements LoginPlatform {
	private UserListener userListener;
	/**
	 * Filled lazily from GuestUserStore and replaced on every save. It is reset to null on logout,
	 * so the next read goes back to the store.
	 */
	private GuestLoginRet cachedLoginRet = null;
	/**
	 * Created in init2 on the shell's looper; login and the anti-addiction retry both post to it,
	 * so init2 must run first.
	 */
	private Handler handler;

	@Override
	public void init2() {
		super.init2();
		Logger2.debug("YSDK_USER_GUEST", "GuestUserModule init start");
		Looper guestLooper = ShellContext.getInstance()
				.getLooper(0);
		handler = new GuestHandler(guestLooper);
		Logger2.debug("YSDK_USER_GUEST", "GuestUserModule init end");
	}

	/**
	 * 从本地数据库中读取最后一次登录的记录
	 * 
	 * @return 最后一次登录记录
	 */
	private GuestLoginRet readLastLoginRetFromDb() {
		Logger2.debug("YSDK_USER_GUEST", "read Last GuestUserLoginRet Form DB");
		return GuestUserStore.getLatestUser();
	}

	private GuestLoginRet getGuestLoginRet() {
		Logger2.debug("YSDK_USER_GUEST", "getGuestLoginRet");
		// If the store returns null, the cache stays null and the next call reads the store again.
		if (cachedLoginRet == null) {
			cachedLoginRet = readLastLoginRetFromDb();
		}
		return cachedLoginRet;
	}

	/**
	 * 把GuestLoginRet转换成UserLoginRet
	 * 
	 * @param guestLoginRet
	 *            游客的登录记录
	 * @return 本地的登录记录
	 */
	private UserLoginRet toUserLoginRet(GuestLoginRet guestLoginRet) {
		Logger2.debug("YSDK_USER_GUEST", "GuestUserLoginRet2UserLoginRet");
		UserLoginRet loginRet = new UserLoginRet(guestLoginRet);

		// platform is set to 7 after the copy. The guest token is appended as a type-5 UserToken
		// only when a record exists, so a null input gives a record without a guest token.
		loginRet.platform = 7;

		if (guestLoginRet != null) {
			UserToken userToken = new UserToken();
			userToken.type = 5;
			userToken.value = guestLoginRet.guestToken;

			loginRet.token.add(userToken);
		}

		return loginRet;
	}

	private void notifyLoginResult(GuestLoginRet loginRet) {
		// 如果Ret为Null，生成一条错误的回调数据
		if (loginRet == null) {
			loginRet = new GuestLoginRet();
			loginRet.ret = 1;
			loginRet.flag = 3000;
			loginRet.msg = "notify game login ret is null";
		}

		// Every notified result, including the synthesized error, is marked with login type 0.
		loginRet.setLoginType(0);

		// Results are dropped when no listener has been registered yet.
		if (userListener != null && loginRet != null) {
			Logger2.debug("YSDK_LOGIN_GUEST", "login notify ret " + loginRet.ret
					+ " , flag " + loginRet.flag);
			UserLoginRet userLoginRet = toUserLoginRet(loginRet);
			userListener.OnLoginNotify(userLoginRet);
		}
	}

	/**
	 * Repeats verification after the anti-addiction flow returns a code. The code is sent as the
	 * visitor switch, and the callback gets closeRegisterWindow true, so a failed response also
	 * closes the register window. The argument is only null-checked; the request uses the cached
	 * record's open_id and channel.
	 */
	private void startTokenVerify(GuestLoginRet loginRet, int closeRegister) {
		if (loginRet != null) {
			// 记录请求时间
			long callbackTime = System.currentTimeMillis() / 1000;
			TokenCallback tokenCallback = new TokenCallback(callbackTime, true);

			UserLoginRet lastRet = getGuestLoginRet();
			GuestVerifyRequest verifyRequest = new GuestVerifyRequest(
					lastRet.open_id, lastRet.getRegChannel(), tokenCallback);

			verifyRequest.setVisitorSwitch(closeRegister);

			RequestManager.getInstance().enqueue(verifyRequest);
		}
	}

	/**
	 * Builds a string map for the login event. flag 0 logs it as a success, and any other flag
	 * logs it as a failure. An exception while filling the map is printed, and the event is still
	 * sent with whatever entries were added.
	 */
	private void reportGuestLogin(GuestLoginRet loginRet, long startTime) {
		Logger2.debug("reportGuestLogin");
		Map reportInfo = new HashMap();
		try {

			reportInfo.put("isFirst", String.valueOf(loginRet.getUserType()));
			reportInfo.put("channel", ShellContext.getInstance().getChannelId());
			reportInfo.put("regChannel", loginRet.getRegChannel());
			reportInfo.put("offerid", ShellContext.getInstance().getOfferId());
			reportInfo.put("loginPlatform", "guest");
			reportInfo.put("loginType", "6");
			reportInfo.put("loginErrorCode", "" + loginRet.flag);
			reportInfo.put("loginResponseErrorCode", "" + loginRet.errorCode);
			reportInfo.put("loginIsVisitor",
					TelreRoManager.getInstance().isBlocked() ? "1" : "0");
			Logger2.debug("loginIsVisitor"
					+ (TelreRoManager.getInstance().isBlocked() ? "1" : "0"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (loginRet.flag == 0) {
			EventLogger.logLoginSuccess(loginRet.flag, loginRet.msg,
					7, loginRet.open_id, reportInfo, startTime,
					true, ReportType.Click, "");
		} else {
			EventLogger.logLoginFail(loginRet.flag, loginRet.msg,
					7, loginRet.open_id, reportInfo, startTime,
					true, ReportType.Click, "");
		}

	}

	/**
	 * 保存Ret
	 * 
	 * @param loginRet
	 *            生成的上下文
	 * @return 是否成功
	 */
	private boolean saveLoginRetToDb(GuestLoginRet loginRet) {
		Logger2.debug("YSDK_USER_GUEST", "save saveGuestLoginRetToDB To DB");
		// The cache is updated before the store write, so getLoginRet returns the new record even
		// if saveUser reports failure.
		cachedLoginRet = loginRet;
		return GuestUserStore.saveUser(loginRet);
	}

	/**
	 * Runs on the handler's looper and verifies the stored guest with closeRegisterWindow false
	 * and no visitor switch. It then reports the login request.
	 */
	private void requestGuestLogin() {
		Logger2.debug("YSDK_DOCTOR", "Guest OK-loginAsync");
		Logger2.debug("YSDK_LOGIN_GUEST", "request guest login");
		// 记录请求时间
		long callbackTime = System.currentTimeMillis() / 1000;
		TokenCallback tokenCallback = new TokenCallback(callbackTime, false);
		UserLoginRet lastRet = getGuestLoginRet();
		GuestVerifyRequest verifyRequest = new GuestVerifyRequest(
				lastRet.open_id, lastRet.getRegChannel(), tokenCallback);

		RequestManager.getInstance().enqueue(verifyRequest);
		LoginReporter.reportLoginRequest(0, "1",
				ePlatform.Guest);

	}

	@Override
	public UserLoginRet getLocalLoginRet() {
		// Returns a fresh empty record, not the stored one; getLoginRet gives the stored record.
		return new GuestLoginRet();
	}

	@Override
	public void clearLoginRecord() {
		Logger2.debug("YSDK_USER_GUEST", "Guest OK-logout");
		// The count of cleared users is only logged. Dropping the cache makes the next read reload
		// from the store.
		int userNum = GuestUserStore.clearUserLoginState();
		cachedLoginRet = null;
		Logger2.debug("logoutAsync userNum:" + userNum);
	}

	@Override
	public WakeupRet handleWakeupIntent(Intent intent) {
		Logger2.debug("YSDK_DOCTOR", "Guest OK-handleIntent");
		return null;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public void setUserListener(UserListener listener) {
		Logger2.debug("YSDK_DOCTOR", "Guest OK-setUserListener");
		this.userListener = listener;

	}

	@Override
	public void setLoginRecord(UserLoginRet loginRet) {
		Logger2.debug("YSDK_DOCTOR", "Guest not support loginWithCloudRecord");
	}

	@Override
	public UserLoginRet getLoginRet() {
		Logger2.debug("YSDK_DOCTOR", "Guest OK-getLoginRecord");
		return toUserLoginRet(getGuestLoginRet());
	}

	@Override
	public void login() {
		Logger2.debug("YSDK_DOCTOR", "Guest OK-login");
		// Posting message 1 moves the network request onto the handler's looper instead of the
		// caller's thread.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	@Override
	public void queryRelation(UserRelationListener listener) {
		Logger2.debug("YSDK_DOCTOR", "Guest OK-queryUserInfo");
		// Relation queries are not supported, so the answer is always ret 1, flag 3201 on platform
		// 7.
		UserRelationRet userRelationRet = new UserRelationRet();
		userRelationRet.info_type = 1;
		userRelationRet.platform = 7;
		userRelationRet.ret = 1;
		userRelationRet.flag = 3201;

		if (listener != null) {
			Logger2.debug("notify relation to :" + listener.toString());
			listener.OnRelationNotify(userRelationRet);
		} else {
			// With no explicit listener, the result goes to the login listener, which must already
			// be set.
			userListener.OnRelationNotify(userRelationRet);
		}
		
	}

	/**
	 * Carries the request start time in seconds for reporting, and whether this verification
	 * follows an anti-addiction code.
	 */
	private class TokenCallback implements ResponseCallback {
		private long startTime = 0;
		private boolean closeRegisterWindow = false;

		TokenCallback(long startTime, boolean closeRegisterWindow) {
			this.startTime = startTime;
			this.closeRegisterWindow = closeRegisterWindow;
		}

		public void handleTokenResult(GuestVerifyResponse response) {
			Logger2.debug("YSDK_LOGIN_GUEST", "check token ret " + response.retCode
					+ " , flag " + response.errorCode);

			// On retCode 0, if checkLoginRules returns true, finishing the login is left entirely
			// to the listener below. Otherwise the record is saved, notified and reported right
			// after the check.
			if (response.retCode == 0) {
				final GuestLoginRet loginRet = new GuestLoginRet();
				loginRet.copyFromResponse(response);
				if (TelreRoManager.getInstance().checkLoginRules(
						response.getJudgeLoginData(),
						response.getVisitorLoginData(),
						new TelreRoListener2() {

							@Override
							public void onResult(AntiAddictRet ret) {
								// Rules passed: the verified record is saved and delivered as
								// received.
								saveLoginRetToDb(loginRet);
								notifyLoginResult(loginRet);

								reportGuestLogin(loginRet, startTime);
							}

							@Override
							public void onFailure() {
								// The check itself failed. The login still goes through as a
								// success (ret 0, flag 0, message "visitor login") and is saved.
								loginRet.ret = 0;
								loginRet.flag = 0;
								loginRet.msg = "visitor login";
								saveLoginRetToDb(loginRet);

								notifyLoginResult(loginRet);
								reportGuestLogin(loginRet, startTime);

							}

							@Override
							public void onCode(int code) {
								// Message 2 carries the code in arg1 and the record in obj, so the
								// handler runs startTokenVerify with that code.
								Message msg = new Message();
								msg.what = 2;
								msg.arg1 = code;
								msg.obj = loginRet;
								handler.sendMessage(msg);

							}

							@Override
							public void onCancel() {
								// Not saved; the user declined real-name registration, which is
								// reported as ret 1 and flag 3101.
								loginRet.ret = 1;
								loginRet.flag = 3101;
								loginRet.msg = "user not register realname";
								notifyLoginResult(loginRet);
								reportGuestLogin(loginRet, startTime);
							}

							@Override
							public void onComplete() {
								// Not saved; real-name registration is still required, which is
								// reported as ret 1 and flag 3103.
								loginRet.ret = 1;
								loginRet.flag = 3103;
								loginRet.msg = "user need register realname";
								notifyLoginResult(loginRet);
								reportGuestLogin(loginRet, startTime);
							}

						}, closeRegisterWindow)) {
					return;
				}

				saveLoginRetToDb(loginRet);
				notifyLoginResult(loginRet);

				reportGuestLogin(loginRet, startTime);
			} else {
				// Verification failed. The result uses flag 100105 with the server's error code
				// and message. Nothing is saved, so the previously stored record stays.
				final GuestLoginRet loginRet = new GuestLoginRet();
				loginRet.ret = 1;
				loginRet.flag = 100105;
				loginRet.errorCode = response.errorCode;
				loginRet.msg = response.msg;

				notifyLoginResult(loginRet);
				reportGuestLogin(loginRet, startTime);
				
				if(closeRegisterWindow){
					TelreRoManager.getInstance().onRegisterWindowClose();
				}
			}
		}

		@Override
		public void onResponse(Object response) {
			// Any response object that is not a GuestVerifyResponse throws ClassCastException
			// here.
			handleTokenResult((GuestVerifyResponse) response);
		}
	}

	private class GuestHandler extends Handler {
		public GuestHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: { // login游戏
				Logger2.debug("YSDK_USER_GUEST", "loginAsync");
				requestGuestLogin();
				break;
			}
			case 2: {// 防沉迷回调后重新校验登录态
				// The instanceof test also skips a null obj, so a message without a record does
				// nothing.
				if (msg.obj instanceof GuestLoginRet) {
					startTokenVerify((GuestLoginRet) msg.obj, msg.arg1);
				}
				break;
			}

			default:
				break;
			}
		}
	}


}
