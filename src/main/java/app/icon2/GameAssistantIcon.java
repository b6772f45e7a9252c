/*
 * Drives the floating assistant icon when the YSDK_ICON_SWITCH setting is on, which is its
 * default. init2 builds two handlers and registers a login listener, and loadIcon then queues a
 * menu config request. The response fills the IconState singleton and, on the first successful
 * answer, queues the icon to be shown. hideIcon, or a failed login after the icon was shown,
 * queues removal, which closes every icon view and clears hasShownIcon so a later successful
 * response can show it again. Each step reports an event through ReportHelper, and init2 must run
 * before loadIcon or hideIcon because it creates the handlers they post to.
 */
package app.icon2;

import app.icon.IconProvider;
import floatmenu.IconState;
import floatmenu.MenuItem;
import app.menu.icon.request.MenuInfoResponse;
import app.menu.icon.request.MenuUrlBuilder;
import app.module.ModuleBase;
import app.report.ReportType;
import app.report.StatService;
import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.floatingwindow.TypedWindowItem;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Module for the floating assistant icon. Config requests run on one looper from ShellContext.getInstance() and
 * show/remove run on another, so neither blocks the caller.
 */
public class GameAssistantIcon extends ModuleBase implements IconProvider {

    /**
     * Built on the looper at index 1 and handles only MSG_CREATE, which starts a config request.
     */
    private Handler createHandler = null;
    /**
     * Built on the looper at index 0 and handles the show and remove messages.
     */
    private Handler actionHandler = null;
    /**
     * Set once the first successful config response queues a show, and cleared by removal. It
     * keeps later responses from showing the icon again and lets the login listener skip hiding
     * when nothing was shown.
     */
    private boolean hasShownIcon = false;
    /**
     * Read from YSDK_ICON_VERSION in init2, defaulting to "YSDK_2". It stays empty if the switch
     * was off at init.
     */
    private String iconVersion = "";

    public GameAssistantIcon() {
        super();
        moduleName = "icon";
    }

    @Override
    public void init2() {
        super.init2();
        // The switch is read again by getVersion, loadIcon and hideIcon, which only log when it
        // reads false. With it off here, no handlers are built and no login listener is added.
        if (com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_ICON_SWITCH", true)) {
            iconVersion = com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_ICON_VERSION", "YSDK_2");
            Looper actionLooper = ShellContext.getInstance().getLooper(0);
            actionHandler = new ActionHandler(actionLooper);
            Looper createLooper = ShellContext.getInstance().getLooper(1);
            createHandler = new CreateHandler(createLooper);
            UserApi.addInnerListener(new LoginListener());
        } else {
            Logger2.warn("YSDK ICON", "icon is closed_init");
        }
    }

    public void onIconIndex(int i) {

    }

    @Override
    public void showIconBubble(MsgItem msgItem) {
        Logger2.debug(RedPointManager.logTag, "showIconBubble");
        IconWindowManager.getInstance().showMessage(msgItem);
    }

    @Override
    public void setRedDot(String s, boolean showRedPoint) {
        Log.d(RedPointManager.logTag, "Icon notifyStateChange need Show RedPoint:" + showRedPoint);
        IconWindowManager.getInstance().notifyStateChange();
    }

    @Override
    public String getVersion() {
        // Returns the version stored by init2, or an empty string when the switch now reads off.
        if (com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_ICON_SWITCH", true)) {
            Logger2.debug("YSDK ICON", "getIconVersion");
            return iconVersion;
        } else {
            Logger2.warn("createGameAssistant icon module is closed");
            return "";
        }
    }

    @Override
    public void loadIcon() {
        if (com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_ICON_SWITCH", true)) {
            Logger2.debug("YSDK ICON", "createGameAssistant");
            // This only posts a message, so the config request itself runs on the create looper
            // and not on the caller's thread.
            createHandler.sendEmptyMessage(CreateHandler.MSG_CREATE);
        } else {
            Logger2.warn("createGameAssistant icon module is closed");
        }
    }

    @Override
    public void hideIcon() {
        if (com.tencent.ysdk.shell.framework.g.ConfigStore.get("YSDK_ICON_SWITCH", true)) {
            Logger2.debug("YSDK ICON", "removeGameAssistant");
            // Removal runs later on the action looper, through doRemoveGameAssistant.
            actionHandler.sendEmptyMessage(ActionHandler.MSG_TYPE_REMOVE);
        } else {
            Logger2.warn("createGameAssistant icon module is closed");
        }
    }

    private class CreateHandler extends Handler {
        public static final int MSG_CREATE = 1;

        public CreateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message code other than MSG_CREATE is ignored.
            switch (msg.what) {
                case MSG_CREATE:
                    requestGameAssistantConfig();
                    break;
                default:
                    break;
            }
        }
    }

    private class ActionHandler extends Handler {

        private static final int MSG_TYPE_SHOW = 2;
        private static final int MSG_TYPE_REMOVE = 3;

        public ActionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // For a show, the message's obj carries the picture URL. Codes other than 2 and 3 are
            // ignored.
            switch (msg.what) {
                case MSG_TYPE_SHOW:
                    showGameAssistantAsync(msg.obj);

                    break;
                case MSG_TYPE_REMOVE:
                    doRemoveGameAssistant();
                    break;
            }
        }
    }

    private void doRemoveGameAssistant() {
        IconWindowManager.getInstance().closeAllView();
        // Clearing the flag lets the next successful config response show the icon again.
        hasShownIcon = false;
        Map<String, String> stat = new HashMap<>();
        // The icon source comes from the last response stored in IconState, and is 0 before any
        // response.
        stat.put("icon_source", String.valueOf(IconState.getInstance().getIconSource()));

        ReportHelper.reportEventWithMode("YSDK_Icon_REMOVE_ICON", 0,
                "removeGameAssistantAsync", stat, ReportType.Click, "icon");
    }

    private void showGameAssistantAsync(Object obj) {
        Logger2.debug("YSDK ICON", "showGameAssistantAsync " + (obj == null));

        try {
            String iconPicUrl;
            // A non-String obj, including null, gives an empty picture URL, which is passed on
            // unchanged.
            if (obj instanceof String) {
                iconPicUrl = (String) obj;
            } else {
                iconPicUrl = "";
            }

            final String picUrl = iconPicUrl;
            // The window is not opened here. The item goes to the floating window facade, and only
            // when that calls show() does the icon window open with this URL, before the base show
            // runs.
            TypedWindowItem item = new TypedWindowItem(1) {
                @Override
                public void show() {
                    IconWindowManager.getInstance().showIconWindow(picUrl);
                    super.show();
                }
            };
            com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowFacade.getInstance().show(item);
        } catch (Exception e) {
            Logger2.error("YSDK ICON", e);
        }
    }

    private void showGameAssistant(String s) {
        Logger2.debug("YSDK ICON", "showGameAssistant");

        // Posting to the action handler moves the window work onto its looper, away from the
        // thread that delivered the response.
        Message msg = new Message();
        msg.what = ActionHandler.MSG_TYPE_SHOW;
        msg.obj = s;
        actionHandler.sendMessage(msg);
    }

    /**
     * Passed to each config request. onResponse casts the result to MenuInfoResponse, so the
     * request must deliver that type.
     */
    private class IconResponseHandler implements ResponseCallback {
        @Override
        public void onResponse(Object object) {
            MenuInfoResponse response = (MenuInfoResponse) object;
            handleResponse(response);
        }

        public void handleResponse(MenuInfoResponse response) {
            Logger2.debug("YSDK ICON", response.toString());
            // The receipt report runs before IconState is updated below. The tab validity and show
            // flag it sends therefore come from the state the previous response left.
            onConfigResponse(response);
            // Only errorCode 0 updates state. Any other code leaves IconState and the icon as they
            // were.
            if (response.errorCode == 0) {
                IconState.getInstance().setTabValid(response.flag);
                IconState.getInstance().setIconCanBeShowed(response.iconCanBeShowed);
                IconState.getInstance().setIconTitle(String.valueOf(response.statusCode));
                IconState.getInstance().setIconTitle(response.menuMsgUrl);
                IconState.getInstance().setMenuItems(response.menuItems);
                IconState.getInstance().setFromResponse(response);
                // An empty menu overrides the server's flag. For example, iconCanBeShowed true
                // with zero items ends as false.
                if (response.menuItems.size() == 0) {
                    IconState.getInstance().setIconCanBeShowed(false);
                }
                // Only the first successful response after start, or after a removal, queues a
                // show. Later ones just refresh IconState.
                if (!hasShownIcon) {
                    showGameAssistant(response.yybPicUrl);
                    onIconIndex(1);
                    hasShownIcon = true;
                }
            } else {
                Logger2.debug("YSDK ICON", "load icon get bad response, don't show icon");
            }
        }
    }

    private void requestGameAssistantConfig() {
        IconResponseHandler responseHandler = new IconResponseHandler();

        UserLoginRet ret = UserApi.getInstance().getLoginRecord();
        // The token sent is the pay token when the stored login record's platform is 7, and the
        // access token otherwise.
        String accessToken = 7 == ret.platform ? ret.getPayToken() : ret.getAccessToken();

        MenuUrlBuilder urlBuilder = new MenuUrlBuilder(ePlatform.getEnum(ret.platform), ret.open_id, accessToken, IconState.getInstance().getIconTitle(), responseHandler);
        // The request is only enqueued here. Its answer arrives later through responseHandler.
        RequestManager.getInstance().enqueue(urlBuilder);

        // The request event is reported right after enqueueing, without waiting for the response.
        requestCreateGameAssistant();
    }

    private void onConfigResponse(MenuInfoResponse response) {
        String errorKey;
        String errorValue;
        Map<String, String> params = new HashMap<>();

        if (response == null) {
            // A null response is reported as error_code holding the ICON_CONFIG_RESPONSE_NULL
            // code, with no other params.
            errorKey = "error_code";
            errorValue = String.valueOf(StatService.ErrorCode.ICON_CONFIG_RESPONSE_NULL.getCode());
        } else {
            errorKey = "tab_status";
            List<MenuItem> items = IconState.getInstance().getMenuItems();
            // is_tab_valid is "1" only when the stored list is non-null and non-empty.
            boolean isTabValid = items != null && !items.isEmpty();
            params.put("is_tab_valid", isTabValid ? "1" : "0");
            params.put("icon_can_be_showed", IconState.getInstance().isIconCanBeShowed() ? "1" : "0");
            // request_status is always "0" on this path.
            params.put("request_status", String.valueOf(0));
            params.put("error_code", String.valueOf(response.errorCode));
            params.put("icon_source", String.valueOf(response.getIconPicSource()));

            // The tab_status value is the menu summary as JSON. For example, one item titled
            // "Gift" with source 2 gives {"menuItem":[{"tabSource":2,"iconName":"Gift"}]}, and an
            // empty menu gives an empty string.
            errorValue = MenuItem.SimpleMenuItem.toJson(response.menuItems);
        }
        params.put(errorKey, errorValue);

        ReportHelper.reportEventWithMode("YSDK_Icon_Request_Receive", 0,
                "reportGetMenuResponse", params, ReportType.Default, "icon");
    }

    private class LoginListener implements UserLoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                // A null notification is ignored. A login with a non-zero ret or flag hides the
                // icon, but only when it has been shown.
                if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                    if (userLoginRet.getLoginType() == 0 || 1 == userLoginRet.getLoginType()) {
                        String open_id = userLoginRet.open_id;
                    }
                } else {
                    if (hasShownIcon) {
                        hideIcon();
                    }
                }
            }
        }
    }


    private void requestCreateGameAssistant() {
        // Reports that a config request was sent. The event carries no params.
        ReportHelper.reportEventWithMode("YSDK_Icon_Request", 0,
                "createGameAssistantAsync", null, ReportType.Default, "icon");
    }

}
