/*
 * Adds to ViewHost one method, accept, which receives each dispatched MsgItem.
 */
package app.msgbox2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.j.ViewHost;

interface MsgItemSink extends ViewHost {
    void accept(MsgItem item);
}
