/*
 * Builds the GET request for the menu path and hands its outcome to a callback. getRequestUrl
 * builds a query from fixed keys (command, package name, encoded access token, icon version, menu
 * tag, QQ app id, platform value) and logs it. It then appends the shared parameters from
 * buildParams and prefixes the full URL and "?". Success and failure each wrap the outcome in a
 * fresh MenuInfoResponse for the callback.
 */
package app.menu.icon.request;

import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.UrlUtils;
import app.icon.IconManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

public class MenuUrlBuilder extends BaseRequest {
    private ePlatform platform;
    private String extraParams;
    private String accessToken;
    private String menuTag;
    private ResponseCallback callback;

    /**
     * The path goes to the base request; the other arguments are kept for building the query and
     * delivering the result.
     */
    public MenuUrlBuilder(ePlatform platform, String extraParams, String accessToken, String menuTag, ResponseCallback callback) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.extraParams = extraParams;
        this.accessToken = accessToken;
        this.menuTag = menuTag;
        this.callback = callback;
    }

    @Override
    protected void onResult(int i, SafeJsonObject safeJsonObject) {
        // Success and failure both deliver a MenuInfoResponse, so the callback handles one type
        // either way. With a null callback the outcome is dropped silently.
        MenuInfoResponse menuInfoResponse = new MenuInfoResponse();
        menuInfoResponse.setResult(i, safeJsonObject);
        if (this.callback != null) {
            this.callback.onResponse(menuInfoResponse);
        }
    }

    @Override
    protected void onFailure(int i, String message) {
        MenuInfoResponse menuInfoResponse = new MenuInfoResponse();
        menuInfoResponse.setError(i, message);
        if (this.callback != null) {
            this.callback.onResponse(menuInfoResponse);
        }
    }

    @Override
    protected String getRequestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append("cmd");
        sb.append("=");
        sb.append("get_menu");
        sb.append("&");
        sb.append("pkg_name");
        sb.append("=");
        sb.append(UrlUtils.urlEncode(ShellContext.getInstance().getContext().getPackageName()));
        sb.append("&");
        sb.append("access_token");
        sb.append("=");
        // Records where the encoded token starts and ends, so the logged copy can replace just
        // that span. For example, with 60 characters before it and a 32-character token,
        // characters 60 to 92 become "***". The copy is made with new StringBuilder(sb), so sb
        // itself keeps the real token.
        int tokenStart = sb.length();
        sb.append(UrlUtils.urlEncode(this.accessToken));
        int tokenEnd = sb.length();
        sb.append("&");
        sb.append("icon_version");
        sb.append("=");
        sb.append(IconManager.getInstance().getIconVersion());
        sb.append("&");
        sb.append("menu_tag");
        sb.append("=");
        sb.append(UrlUtils.urlEncode(this.menuTag));
        sb.append("&");
        sb.append("openappid");
        sb.append("=");
        sb.append(ShellContext.getInstance().getQqAppId());
        sb.append("&");
        sb.append("pf");
        sb.append("=");
        sb.append(this.platform.val());
        // the access token is masked in the log
        Logger2.logInfo(new StringBuilder(sb).replace(tokenStart, tokenEnd, "***").toString());
        StringBuilder fullParams;
        try {
            // If the shared parameters cannot be built, the whole URL is given up and an empty
            // string is returned.
            fullParams = sb.append(buildParams(this.platform, this.extraParams));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("YSDK_DOCTOR", "获取URL通用参数异常");
            return "";
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(getFullUrl());
        urlBuilder.append("?");
        urlBuilder.append(fullParams.toString());
        return urlBuilder.toString();
    }
}
