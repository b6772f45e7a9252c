/*
 * Parses a login-judgement JSON object into public fields: a result code, a trace id and a list of
 * SingleInstructionModel entries. Parsing is best-effort, so any field not reached keeps its
 * default.
 */
package app.zenvario.model;

import app.storage.Logger2;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 防沉迷登录判定实体bean
 */

public class LoginJudgeModel {
	/**
	 * -1 remains when json is null or has no "ret" key, because the constructor returns before
	 * setting anything.
	 */
	public int ret = -1;
	/**
	 * Null unless "instructions" is a non-empty array. An empty array leaves it null rather than
	 * an empty list.
	 */
	public List instructions;
	public String traceId;
	public LoginJudgeModel(JSONObject json) {
		if (json != null) {
			try {
				// Without "ret", no other key is read, so traceId and instructions also stay null.
				if (!json.has("ret")) {
					return;
				}
				ret = json.optInt("ret");
				if (json.has("msg")) {
					// "msg" and "context" are read and discarded, and no field keeps them.
					json.optString("msg");
				}
				if (json.has("traceId")) {
					traceId = json.optString("traceId");
				}
				
				if (json.has("context")) {
					json.optString("context");
				}
				
				if (json.has("instructions")) {
					JSONArray instrArray = json.optJSONArray("instructions");
					if (instrArray != null && instrArray.length() > 0) {
						instructions = new ArrayList();
						
						for (int i = 0; i < instrArray.length(); i++) {
							// org.json's getJSONObject throws if an element is not an object. The
							// catch then ends the loop, and instructions holds only the elements
							// added before it.
							SingleInstructionModel element = new SingleInstructionModel(instrArray.getJSONObject(i));
							instructions.add(element);
						}
					}
				}
			} catch (Throwable e) {
				// Any Throwable is logged and swallowed, so the constructor never throws.
				Logger2.e("LoginJudgeModel parse json error");
			}
		}
	}
}
