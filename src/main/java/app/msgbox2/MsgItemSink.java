package app.msgbox2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.j.b;

/**
 * Receives dispatched items, one accept call per item.
 */
interface MsgItemSink extends b {
    void accept(MsgItem item);
}
