/*
 * Turns the certification reply into a CertificationRect, built either from the error code and
 * message or from certInfo's isRealName and adultType. getCertification supplies a fallback with
 * code -1 when handleResponse has not set one.
 */
package app.zenvario.response;

import app.zenvario.TelreRoManager;
import app.util.SafeJsonObject;

import com.tencent.ysdk.module.antiaddiction.model.CertificationRect;
import com.tencent.ysdk.shell.framework.http.BaseResponse;

import org.json.JSONObject;

/**
 * 防沉迷实名认证信息返回协议包
 */

public class CertificationResponse extends BaseResponse {

	private CertificationRect certification;

	@Override
	public void handleResponse(SafeJsonObject safeJsonObject) {
		String msg = "返回数据: " + safeJsonObject.toString();
		// Passes the whole reply text, prefixed with a label, to the TelreRoManager singleton
		// before parsing.
		TelreRoManager.getInstance().setAccountId(msg);
		super.parseCommon(safeJsonObject);
		// When retCode is 1 or b is nonzero, the result is built from b and c and the body is never
		// read.
		if (retCode == 1 || errorCode != 0) {
			certification = new CertificationRect(errorCode, errorMsg);
			return;
		}
		if (safeJsonObject.has("traceId")) {
			safeJsonObject.optString("traceId");
		}
		JSONObject json = safeJsonObject.optJSONObject("certInfo");
		// A reply that passes the error check but has no "certInfo" object yields code 6001 with a
		// fixed message.
		if (json == null){
			certification = new CertificationRect(6001, "certification no found");
			return;
		}
		// optInt returns 0 for a missing key, so an absent isRealName or adultType becomes 0.
		int isRealName = json.optInt("isRealName");
		int adultType = json.optInt("adultType");
		certification = new CertificationRect(isRealName, adultType);
	}

	public CertificationRect getCertification() {
		// Created lazily when handleResponse has not set it, using code -1 and the stored
		// errorMsg.
		if (certification == null) {
			certification = new CertificationRect(-1, errorMsg);
		}
		return certification;
	}

}
