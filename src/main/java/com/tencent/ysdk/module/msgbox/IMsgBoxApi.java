package com.tencent.ysdk.module.msgbox;

/** The game's message-box API. */
public interface IMsgBoxApi {
	String getMsgBoxVersion();

	/** Shows an item as its type says. */
	void showMsgBoxObj(MsgItem item);

	/** Shows an item given as JSON. */
	void showMsgBoxObj(String json);
}
