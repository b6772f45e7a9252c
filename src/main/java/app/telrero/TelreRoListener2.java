/*
 * Callback set that receives a code, completion, cancel, failure, or an AntiAddictRet result.
 */
package app.telrero;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface TelreRoListener2 {
	void onCode(int code);
	
	void onComplete();
	
	void onCancel();
	
	void onFailure();
	
	void onResult(AntiAddictRet result);
}
