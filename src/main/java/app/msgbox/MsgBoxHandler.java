/*
 * Receives either a MsgItem object or plain message text from MsgBoxManager.
 */
package app.msgbox;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface MsgBoxHandler {
    void accept(MsgItem msgItem);

    void showMessage(String message);
}
