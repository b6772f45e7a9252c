/*
 * Maps an event type name to a command built from its data; empty, unrecognized and
 * PLATFORM_REMOTE_EVENT types all get the shared UnknownCommand.
 */
package app.cloud.loader.command;

import android.text.TextUtils;

import app.storage.Logger2;

public class CommandFactory {

    public static CgCommand createCommand(String commandEvent, String data) {
        if (TextUtils.isEmpty(commandEvent)) {
            Logger2.info("YSDK_CG_LOGIN", "createCGClientCommand empty event");
            return UnknownCommand.getInstance();
        }

        Logger2.info("YSDK_CG_LOGIN", "createCGClientCommand event= " + commandEvent);

        // Matching is exact and case-sensitive; commandEvent cannot be null here because isEmpty
        // has already rejected null.
        switch (commandEvent) {
            case "CG_INIT_YSDK_EVENT":
                return new CgInitCommand(data);
            case "AUTH_LOGIN_CANCEL_FAIL":
                return new AuthLoginCancelCommand(data);
            case "PLATFORM_REMOTE_EVENT":
                return UnknownCommand.getInstance();
            case "SHOW_CG_DEBUG_VIEW":
                return new ShowDebugViewCommand(data);
            default:
                return UnknownCommand.getInstance();
        }
    }
}
