/*
 * Singleton fallback command for unrecognized, duplicate or unparseable events; its data is null,
 * so execute only logs the empty-data message.
 */
package app.cloud.loader.command;

import android.text.TextUtils;

import app.storage.Logger2;

public class UnknownCommand extends BaseCommand {

    private static final UnknownCommand instance = new UnknownCommand();

    private UnknownCommand() {
        super(null);
    }

    public static CgCommand getInstance() {
        return instance;
    }

    @Override
    public void execute() {
        Logger2.log("YSDK_CG_LOGIN", !TextUtils.isEmpty(data)?("clientCommand= " + data):"default command : empty data");
    }
}
