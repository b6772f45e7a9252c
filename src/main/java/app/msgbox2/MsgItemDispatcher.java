package app.msgbox2;

import com.tencent.ysdk.module.msgbox.MsgItem;

public class MsgItemDispatcher implements MsgBoxManager.MsgItemListener, MsgBoxCallback {
    private MsgItemSink sink;

    public MsgItemDispatcher(MsgItemSink s) {
        sink = s;
        // Hands itself to the sink's attach during construction. onItem only forwards.
        sink.attach(this);
    }

    @Override
    public void onItem(MsgItem item) {
        sink.accept(item);
    }

    @Override
    public void onAttached() {

    }
}
