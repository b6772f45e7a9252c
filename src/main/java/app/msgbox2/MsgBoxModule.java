/*
 * Creates the message box chain at init time (display, then dispatcher, then manager) and routes
 * outside calls into it. accept hands an item straight to the dispatcher, and showMessage passes
 * pushed JSON to the manager.
 */
package app.msgbox2;

import app.module.ModuleBase;
import app.msgbox.MsgBoxHandler;
import app.storage.Logger2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.g.ConfigStore;

public class MsgBoxModule extends ModuleBase implements MsgBoxHandler {
    private MsgBoxDisplay display;
    private MsgItemDispatcher dispatcher;
    private MsgBoxManager manager;

    public MsgBoxModule() {
        moduleName = "msgBox";
    }

    @Override
    public void init2() {
        super.init2();

        // With the switch off (it defaults to on), all three fields stay null, and accept and
        // showMessage then do nothing.
        if (ConfigStore.get("YSDK_MSG_BOX_SWITCH", true)) {
            display = new MsgBoxDisplay();

            dispatcher = new MsgItemDispatcher(display);

            manager = new MsgBoxManager(dispatcher);
        } else {
            Logger2.error("YSDK MSGBOX", "MsgBox is closed");
        }
    }

    @Override
    public void accept(MsgItem item) {
        if (dispatcher != null) {
            dispatcher.onItem(item);
        }
    }

    @Override
    public void showMessage(String msg) {
        if (manager != null) {
            manager.onJsonReceived(msg);
        }
    }
}
