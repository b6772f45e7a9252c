/*
 * Bundles an anti-addiction result, the parsed visitor-login data and a TelreRoListener2 into one
 * object. The fields are set only in the constructor, nulls are kept as given, and there are no
 * setters.
 */
package app.zenvario.model;

import app.telrero.TelreRoListener2;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * 防沉迷模块消息bean
 */

public class JudgeResult {
	private AntiAddictRet ret;
	private TelreRoListener2 judgeInfo;
	private VisitorLoginModel visitorLogin;
	public JudgeResult(AntiAddictRet ret, VisitorLoginModel visitorLogin, TelreRoListener2 judgeInfo) {
		this.ret = ret;
		this.judgeInfo = judgeInfo;
		this.visitorLogin = visitorLogin;
	}

	public VisitorLoginModel getVisitorLogin() {
		return visitorLogin;
	}

	public AntiAddictRet getRet() {
		return ret;
	}

	public TelreRoListener2 getJudgeInfo() {
		return judgeInfo;
	}

}
