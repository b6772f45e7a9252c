/*
 * Operations a module registered as "icon" offers; IconManager and IconFacade forward calls here.
 */
package app.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface IconProvider
{
	void hideIcon();

    void loadIcon();

    void showIconBubble(MsgItem item);

    String getVersion();

    void setRedDot(String msgid, boolean isNeedDelete);
}
