package app.zenvario.request;

import app.zenvario.response.CertificationResponse;
import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.http.f;
import com.tencent.ysdk.shell.framework.http.g;
import com.tencent.ysdk.shell.framework.http.h;

/**
 * 防沉迷实名认证信息配置协议包
 */

public class CertificationRequest extends f {

	private int loginType;
	private String accessToken;
	private int platform;
	private String signKey;
	
	private h callback;
	public CertificationRequest(int loginType, int platform, String signKey, String accessToken, h callback) {
		super("/hope/queryCertification");
		this.loginType = loginType;
		this.platform = platform;
		this.signKey = signKey;
		this.accessToken = accessToken;
		this.callback = callback;
	}

	@Override
	protected void a(int code, SafeJsonObject safeJsonObject) {
		g response = new CertificationResponse();
		response.a(code, safeJsonObject);
		if (callback != null){
			callback.a(response);
		}
	}

	@Override
	protected void a(int code, String msg) {
		g response = new CertificationResponse();
		response.a(code, msg);
		if (callback != null){
			callback.a(response);
		}
	}

	@Override
	protected String d() {
		StringBuilder builder = new StringBuilder();
		// The query starts with "&", and the "?" is added on return, giving a() +
		// "?&atk=...&loginType=2" followed by the string from b.
		builder.append("&");
		builder.append("atk").append("=").append(UrlUtils.urlEncode(accessToken)).append("&");
		// loginType is an int, so it is appended without URL encoding.
		builder.append("loginType").append("=").append(loginType);
		// The debug line masks the token, so the raw atk value never reaches the log.
		if (d.k().s()) {
			// 日志中不输出票据
			Logger2.logDebug("&atk=***&loginType=" + loginType);
		}
		
		String key = null;
		try {
			// platform is stored as an int and converted with ePlatform.getEnum before calling b.
			key = b(ePlatform.getEnum(platform), signKey);
		} catch (Exception e) {
			Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
			// On an exception the result is an empty URL, and no stack trace is printed.
			return "";
		}
		return a() + "?" + builder.append(key).toString();
	}

}
