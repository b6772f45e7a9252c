/*
 * HTTP request to "/hope/queryCertification". getRequestUrl builds the query from the access
 * token, the login type and the common parameters returned by buildParams. Both a result and a
 * failure become a new CertificationResponse, which is handed to the callback if one was given.
 */
package app.zenvario.request;

import app.zenvario.response.CertificationResponse;
import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.UrlUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

/**
 * 防沉迷实名认证信息配置协议包
 */

public class CertificationRequest extends BaseRequest {

	private int loginType;
	private String accessToken;
	/**
	 * Kept as an int and converted with ePlatform.getEnum only when the URL is built.
	 */
	private int platform;
	private String signKey;
	
	private ResponseCallback callback;
	public CertificationRequest(int loginType, int platform, String signKey, String accessToken, ResponseCallback callback) {
		super("/hope/queryCertification");
		this.loginType = loginType;
		this.platform = platform;
		this.signKey = signKey;
		this.accessToken = accessToken;
		this.callback = callback;
	}

	@Override
	protected void onResult(int code, SafeJsonObject safeJsonObject) {
		// The raw code and body go to setResult, and the filled response is then passed to the
		// callback.
		BaseResponse response = new CertificationResponse();
		response.setResult(code, safeJsonObject);
		if (callback != null){
			callback.onResponse(response);
		}
	}

	@Override
	protected void onFailure(int code, String msg) {
		// Failures produce the same response type through setError, so one callback handles both
		// outcomes.
		BaseResponse response = new CertificationResponse();
		response.setError(code, msg);
		if (callback != null){
			callback.onResponse(response);
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuilder builder = new StringBuilder();
		// The query starts with "&", and the "?" is added on return, giving getFullUrl() +
		// "?&atk=...&loginType=2" followed by the string from b.
		builder.append("&");
		builder.append("atk").append("=").append(UrlUtils.urlEncode(accessToken)).append("&");
		builder.append("loginType").append("=").append(loginType);
		if (ShellContext.getInstance().isDebugMode()) {
			// 日志中不输出票据
			Logger2.logDebug("&atk=***&loginType=" + loginType);
		}
		
		String key = null;
		try {
			// If ePlatform.getEnum or buildParams throws, the method returns "" instead of a URL.
			key = buildParams(ePlatform.getEnum(platform), signKey);
		} catch (Exception e) {
			Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		return getFullUrl() + "?" + builder.append(key).toString();
	}

}
