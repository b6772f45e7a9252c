package cloud.almetro.api;

import com.tencent.ysdk.shell.framework.d;

public class CmdUrl {
    /**
     * The action fills %s. For example, "QQCodeLogin" gives ".../cmd/QQCodeLogin?", and the
     * trailing "?" lets callers append parameters.
     */
    public static String buildUrl(String action) {
        String urlFormat = d.k().v() ? "http://test.service.example/cmd/%s?"
                : "https://api.service.example/cmd/%s?";
        return String.format(urlFormat, action);
    }
}
