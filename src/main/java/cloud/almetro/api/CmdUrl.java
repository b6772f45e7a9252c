/*
 * Picks the command URL for an action. A debug domain stored in preferences wins, then the test
 * host when ShellContext reports a test environment, otherwise the production host. Each format
 * ends in a question mark so callers can append query parameters.
 */
package cloud.almetro.api;

import app.util.PrefsStore;

import com.tencent.ysdk.shell.framework.ShellContext;

public class CmdUrl {
    public static String buildUrl(String action) {
        String debugDomain = (String) PrefsStore.get("key_debug_http_domain", "");
        String urlFormat = !debugDomain.isEmpty() ? debugDomain + "/cmd/%s?"
                : ShellContext.getInstance().isTestEnv() ? "http://test.service.example/cmd/%s?"
                : "https://api.service.example/cmd/%s?";
        return String.format(urlFormat, action);
    }
}
