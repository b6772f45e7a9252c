package app.zenvario.request;

import app.zenvario.params.JudgeTimingParams;
import app.zenvario.response.JudgeTimingResponse;
import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.UrlUtils;

import com.tencent.ysdk.shell.framework.http.f;
import com.tencent.ysdk.shell.framework.http.g;
import com.tencent.ysdk.shell.framework.http.h;

/**
 * 游玩时长防沉迷消息拉取协议包
 */

public class JudgeTimingRequest extends f {

	private JudgeTimingParams params;
	private h callback;

	public JudgeTimingRequest(JudgeTimingParams params, h callback) {
		super("/hope/judgeTiming");
		this.params = params;
		this.callback = callback;
	}

	@Override
	protected void a(int code, SafeJsonObject safeJsonObject) {
		// Success and failure both reach the callback as a JudgeTimingResponse; with a null
		// callback the result is dropped.
		g response = new JudgeTimingResponse();
		response.a(code, safeJsonObject);
		if (callback != null){
			callback.a(response);
		}
	}

	@Override
	protected void a(int code, String msg) {
		g response = new JudgeTimingResponse();
		response.a(code, msg);
		if (callback != null){
			callback.a(response);
		}
	}

	@Override
	protected String d() {
		StringBuilder builder = new StringBuilder();
		builder.append("?");
		builder.append("context").append("=").append(UrlUtils.urlEncode(params.context)).append("&");
		builder.append("factType").append("=").append(UrlUtils.urlEncode(String.valueOf(params.factType))).append("&");
		builder.append("duration").append("=").append(UrlUtils.urlEncode(String.valueOf(params.duration)));
		// visitor_switch is always sent, even when it is still the default -1.
		builder.append("&").append("visitor_switch").append("=").append(UrlUtils.urlEncode(String.valueOf(params.visitorSwitch)));
		String key = null;
		try {
			key = b(params.platform, params.signKey);
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
			// If b throws, an empty URL is returned instead of a partial one.
			return "";
		}
		// This is logged before the string from b is appended, so the debug line holds only the
		// four query fields.
		Logger2.logDebug(builder.toString());
		builder.append(key);
		return  a() + builder.toString();
	}
}
