/*
 * Keeps one lazily created instance that owns the floating debug icon and the debug config panel,
 * both built from ShellContext's context on first use. One static WindowManager is shared by both
 * views: showFloatWindow sets it from a given Activity, and getWindowManager otherwise looks it up
 * from ShellContext's current activity. The domain methods only write or remove the
 * key_debug_http_domain preference. getDebugInfo gathers app, device and login values into text
 * for the panel and the clipboard.
 */
package debug.config;

import app.zenvario.TelreRoManager;
import app.floatview.DebugConfigView;
import app.floatview.DebugIconView;
import app.thread.ThreadManager;
import app.user.UserApi;
import app.util.PrefsStore;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;

/**
 * 调试配置管理类
 */
public class DebugConfigManager {

    private static DebugConfigManager instance;
    /**
     * Static and shared by both views. showFloatWindow replaces it on every call, while
     * getWindowManager fills it only when it is null.
     */
    private static WindowManager windowManager;
    private DebugIconView floatWindow;
    private DebugConfigView configView;

    /**
     * Both views are inflated here, so the first getInstance call does layout work and uses
     * whatever context ShellContext holds at that moment.
     */
    private DebugConfigManager(Context ctx) {
        floatWindow = new DebugIconView(ctx);
        configView = new DebugConfigView(ctx);
    }

    /**
     * Checks for null before and after taking the class lock, so racing first calls create only
     * one instance. Later calls return without locking.
     */
    public static DebugConfigManager getInstance() {
        if (instance == null) {
            synchronized (DebugConfigManager.class) {
                if (instance == null) {
                    instance = new DebugConfigManager(ShellContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public String getCurrentDomain() {
        return ShellContext.getInstance().getDomain();
    }

    public WindowManager getWindowManager() {
        if (windowManager == null) {
            // Resolved from ShellContext's current activity only when nothing set it earlier.
            // Whichever window manager is stored first stays in use until showFloatWindow replaces
            // it.
            windowManager = (WindowManager) ShellContext.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public void showConfigView() {
        configView.show();
    }

    public void useTestDomain() {
        // Writes only the preference; getCurrentDomain keeps returning ShellContext's domain.
        PrefsStore.put("key_debug_http_domain", "https://sandbox.service.example");
    }

    public void showFloatWindow(Activity act) {
        // Stores this activity's WindowManager before scheduling, then shows the icon on the main
        // thread after 3000 ms.
        windowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        ThreadManager.getInstance().postMainDelayed(new Runnable() {
            @Override
            public void run() {
                floatWindow.show();
            }
        }, 3000);
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) ShellContext.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets the fixed label "Label" and replaces the current primary clip.
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
    }

    public void resetDomain() {
        PrefsStore.remove("key_debug_http_domain");
    }

    /**
     * Builds one "key: value" entry per line. The last entry, the anti-addiction value, has no
     * trailing newline. A null login field prints as text; for example, a null open_id gives
     * "openid: null".
     */
    public String getDebugInfo() {
        UserLoginRet loginRet = getLoginRet();
        StringBuilder sb = new StringBuilder();
        sb.append("pkgName").append(": ").append(ShellContext.getInstance().getPackageName()).append("\n");
        sb.append("appid").append(": ").append(ShellContext.getInstance().getQqAppId()).append("\n");
        sb.append("ysdk_version").append(": ").append(ShellContext.getInstance().getSdkVersion()).append("\n");
        sb.append("wx_appkey").append(": ").append(ShellContext.getInstance().getWxAppKey()).append("\n");
        sb.append("qimei").append(": ").append(YSDKApi.getQImei()).append("\n");
        sb.append("qimei36").append(": ").append(YSDKApi.getQImei36()).append("\n");
        sb.append("openid").append(": ").append(loginRet.open_id).append("\n");
        sb.append("pf").append(": ").append(loginRet.pf).append("\n");
        sb.append("pfkey").append(": ").append(loginRet.pf_key).append("\n");
        sb.append("防沉迷时长(秒，每5分钟刷新一次)：");
        sb.append(TelreRoManager.getInstance().getRemainingMinutes());
        return sb.toString();
    }

    public void useFormalDomain() {
        PrefsStore.put("key_debug_http_domain", "https://service.example");
    }

    public void hideFloatWindow() {
        floatWindow.hide();
    }

    /**
     * Returns UserApi's stored login record, whose open_id, pf and pf_key fields getDebugInfo
     * prints.
     */
    UserLoginRet getLoginRet() {
        return UserApi.getInstance().getLoginRecord();
    }
}
