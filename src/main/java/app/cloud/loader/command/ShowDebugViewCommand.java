/*
 * Shows a debug dialog built from a hex-encoded payload, but only when its guid is listed in a
 * comma-separated whitelist read from ConfigStore. The payload is decoded and parsed at
 * construction. execute checks the whitelist, the guid and the activity, then shows the dialog on
 * the UI thread; if any check fails, it returns without a message.
 */
package app.cloud.loader.command;

import android.app.Activity;
import android.text.TextUtils;

import app.cloud.loader.CGDebugDialog;
import app.cloud.loader.CGDebugInfo;
import app.crypto.HexUtils2;
import app.util.DialogUtils;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;

public class ShowDebugViewCommand extends BaseCommand {

    private CGDebugInfo initInfo;

    public ShowDebugViewCommand(String data) {
        super(data);

        String unhexString = HexUtils2.hexToString(data);
        initInfo = CGDebugInfo.parse(unhexString);
    }

    @Override
    public void execute() {
        String whiteListStr = ConfigStore.get("YSDK_SHOW_CG_DEBUG_GUID_WHITE_LIST", "");
        if (TextUtils.isEmpty(whiteListStr)) {
            // 白名单配置为空不展示
            return;
        }

        if (initInfo == null || TextUtils.isEmpty(initInfo.getGuid())) {
            return;
        }

        if (!containsGuid(whiteListStr, initInfo.getGuid())) {
            // guid not in white list
            return;
        }

        final Activity activity = ShellContext.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CGDebugDialog debugDialog = new CGDebugDialog(activity, initInfo);
                    DialogUtils.showSelf(debugDialog);
                }
            });
        }
    }


    /**
     * Splits on commas and compares each entry exactly, so spaces count: the list "a, b" matches
     * "a" but not "b", because the second entry is " b". Empty entries are skipped.
     */
    private boolean containsGuid(String guidWhiteListStr, String guid) {
        String[] whiteListGuid = guidWhiteListStr.split(",");
        if (whiteListGuid == null || guidWhiteListStr.length() <= 0) {
            return false;
        }
        for (String str : whiteListGuid) {
            if (!TextUtils.isEmpty(str) && str.equals(guid)) {
                return true;
            }
        }
        return false;
    }
}
