/*
 * One-way report to "/hope/reportExecute". The URL carries ruleName, instrTraceId and execTime
 * from a CertificationParams, plus the buildParams string. Both result handlers are empty, so no
 * outcome reaches the caller.
 */
package app.zenvario.request;

import app.zenvario.params.CertificationParams;
import app.util.SafeJsonObject;
import app.util.UrlUtils;
import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.http.BaseRequest;

/**
 * 防沉迷打点消息
 */

public class ReportExecuteRequest extends BaseRequest {
	
	private CertificationParams params;
	
	@Override
	protected void onResult(int code, SafeJsonObject safeJsonObject) {

	}

	@Override
	protected void onFailure(int code, String msg) {

	}

	public ReportExecuteRequest(CertificationParams params) {
		super("/hope/reportExecute");
		this.params = params;
	}

	@Override
	protected String getRequestUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append("?");
		builder.append("ruleName").append("=").append(UrlUtils.urlEncode(params.ruleName)).append("&");
		builder.append("instrTraceId").append("=").append(UrlUtils.urlEncode(params.instrTraceId)).append("&");
		// execTime is converted to a string before encoding. The buildParams string is appended
		// directly after this pair.
		builder.append("execTime").append("=").append(UrlUtils.urlEncode(String.valueOf(params.execTime)));
		
		String key = null;
		try {
			key = buildParams(params.platform, params.signKey);
		} catch (Exception e) {
			// When buildParams fails, the error is logged and "" is returned.
			e.printStackTrace();
			Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}
		builder.append(key);
		return getFullUrl() + builder.toString();
	}

}
