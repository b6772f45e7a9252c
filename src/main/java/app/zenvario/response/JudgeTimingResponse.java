/*
 * Parses the play-time judgement reply into a list of SingleInstructionModel, a duration and a
 * trace id, which are read back through getters. Fields are filled only when retCode is zero after
 * parseCommon.
 */
package app.zenvario.response;

import app.zenvario.TelreRoManager;
import app.storage.Logger2;
import app.util.SafeJsonObject;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.shell.framework.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 游玩时长防沉迷消息拉取返回协议包
 */

public class JudgeTimingResponse extends BaseResponse {
	private List instructions;
	private int duration;
	private String traceId;
	
	@Override
	public void handleResponse(SafeJsonObject safeJsonObject) {
		String msg = "返回数据: " + safeJsonObject.toString();
		// As in CertificationResponse, the whole reply text with a label goes to the
		// TelreRoManager singleton first.
		TelreRoManager.getInstance().setAccountId(msg);
		super.parseCommon(safeJsonObject);
		// Any nonzero retCode after super.a stops parsing here, so instructions stays null, duration 0
		// and traceId null.
		if (retCode != 0) {
			return;
		}
		
		try {
			
			if (safeJsonObject.has("traceId")) {
				traceId = safeJsonObject.optString("traceId");
			}
			
			if (safeJsonObject.has("context")) {
				// "context" is read and discarded.
				safeJsonObject.optString("context");
			}
			
			if (safeJsonObject.has("instructions")) {
				// If getJSONArray or getJSONObject throws JSONException, the catch ends parsing.
				// instructions is then null or partly filled, and duration stays 0 because it is
				// parsed last.
				JSONArray instrArray = safeJsonObject.getJSONArray("instructions");
				// An empty array leaves instructions null rather than empty, so callers of
				// getInstructions must check for null.
				if (instrArray.length() > 0) {
					instructions = new ArrayList();
					
					for (int i = 0; i < instrArray.length(); i++) {
						SingleInstructionModel element = new SingleInstructionModel(instrArray.getJSONObject(i));
						instructions.add(element);
					}
				}
			}
			
			if (safeJsonObject.has("duration")) {
				// optInt gives 0 here as well when the value is not a number.
				duration = safeJsonObject.optInt("duration");
			}
		} catch (JSONException e) {
			Logger2.logError("JudgeTimingResponse parse json error");
		}
	}

	/**
	 * Returns the internal list itself, or null when there were no instructions.
	 */
	public List getInstructions() {
		return instructions;
	}

	public int getDuration() {
		return duration;
	}
	
	public String getTraceId() {
		return traceId;
	}
}
