/*
 * Serves the message box API as a lazily created singleton, using double-checked locking over a
 * volatile instance. Both showMsgBoxObj overloads forward to a handler found as the "msgBox"
 * module, if that module implements MsgBoxHandler. Calls are dropped while no handler exists.
 */
package app.msgbox;

import app.module.ModuleBase;
import app.module.ModuleManager;

import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

public class MsgBoxManager implements IMsgBoxApi {
    private static volatile MsgBoxManager instance = null;
    private MsgBoxHandler handler = null;

    private MsgBoxManager() {
    }

    public static MsgBoxManager getInstance() {
        if (instance == null) {
            synchronized (MsgBoxManager.class) {
                if (instance == null) {
                    instance = new MsgBoxManager();
                }
            }
        }
        return instance;
    }

    /**
     * The first handler found is cached. Until then, every call repeats the module lookup, so a
     * module registered later still gets picked up.
     */
    private MsgBoxHandler getHandler() {
        if (this.handler != null) {
            return this.handler;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase module = moduleManager.getModule("msgBox");
            if (module instanceof MsgBoxHandler) {
                this.handler = (MsgBoxHandler) module;
            }
        }
        return this.handler;
    }

    @Override
    public String getMsgBoxVersion() {
        return "YSDK_MSGBOX_1";
    }

    @Override
    public void showMsgBoxObj(MsgItem msgItem) {
        MsgBoxHandler current = getHandler();
        if (current != null) {
            current.accept(msgItem);
        }
    }

    @Override
    public void showMsgBoxObj(String message) {
        MsgBoxHandler current = getHandler();
        if (current != null) {
            current.showMessage(message);
        }
    }
}
