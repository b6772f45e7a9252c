package com.tencent.ysdk.module.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

/** The game's calls on the floating assistant icon. */
public interface IIconApi {
	void hideIcon();

	void loadIcon();

	void showIconBubble(MsgItem item);
}
