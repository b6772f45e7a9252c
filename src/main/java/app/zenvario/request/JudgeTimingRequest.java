/*
 * Builds the URL for "/hope/judgeTiming" from a JudgeTimingParams. The reply or the error is
 * wrapped in a JudgeTimingResponse and passed to the optional callback. The query carries context,
 * factType, duration and visitor_switch, each URL-encoded, followed by the string from
 * buildParams.
 */
package app.zenvario.request;

import app.zenvario.params.JudgeTimingParams;
import app.zenvario.response.JudgeTimingResponse;
import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.UrlUtils;

import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

/**
 * 游玩时长防沉迷消息拉取协议包
 */

public class JudgeTimingRequest extends BaseRequest {

	private JudgeTimingParams params;
	private ResponseCallback callback;

	public JudgeTimingRequest(JudgeTimingParams params, ResponseCallback callback) {
		super("/hope/judgeTiming");
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected void onResult(int code, SafeJsonObject safeJsonObject) {
		BaseResponse response = new JudgeTimingResponse();
		response.setResult(code, safeJsonObject);
		if (callback != null){
			callback.onResponse(response);
		}
	}

	@Override
	protected void onFailure(int code, String msg) {
		BaseResponse response = new JudgeTimingResponse();
		response.setError(code, msg);
		if (callback != null){
			callback.onResponse(response);
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("?");
		// For values that need no escaping, e.g. context "abc", factType 1, duration 60 and
		// visitorSwitch 1, this builds "?context=abc&factType=1&duration=60&visitor_switch=1".
		builder.append("context").append("=").append(UrlUtils.urlEncode(params.context)).append("&");
		builder.append("factType").append("=").append(UrlUtils.urlEncode(String.valueOf(params.factType))).append("&");
		// No trailing "&" here, because the visitor_switch pair adds its own leading "&".
		builder.append("duration").append("=").append(UrlUtils.urlEncode(String.valueOf(params.duration)));
		builder.append("&").append("visitor_switch").append("=").append(UrlUtils.urlEncode(String.valueOf(params.visitorSwitch)));
		String key = null;
		try {
			key = buildParams(params.platform, params.signKey);
		} catch (Exception e) {
			// If buildParams throws, the stack trace and an error are logged and "" is returned as
			// the URL.
			e.printStackTrace();
			Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		// Only the four fields are logged, since the buildParams string is appended after this
		// line.
		Logger2.logDebug(builder.toString());
		builder.append(key);
		return  getFullUrl() + builder.toString();
	}
}
