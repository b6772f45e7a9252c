/*
 * Builds the request for the game assist menu and hands its outcome to the caller's
 * ResponseCallback. getRequestUrl composes a query from the command, the URL-encoded package name
 * and access token, the immersive icon version, the app id from getQqAppId and the platform value.
 * It logs that query with the token masked, then appends the shared parameters from buildParams.
 * onResult and onFailure both wrap the outcome in a MenuResponse, so the callback gets success and
 * error in one type; with a null listener the response is built and dropped.
 */
package app.game.menu;

import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.UrlUtils;
import a.a.a.a.c.immersiveicon.ImmersiveIconFacade;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.BaseRequest;
import com.tencent.ysdk.shell.framework.http.BaseResponse;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

public class MenuUrlBuilder extends BaseRequest {
	private ePlatform platform;
	private String sessionKey;
	private String accessToken;
	private ResponseCallback listener;

	public MenuUrlBuilder(ePlatform platform, String sessionKey, String accessToken, ResponseCallback listener) {
		super("/icon/myapp_game_assist_menu");
		this.platform = platform;
		this.sessionKey = sessionKey;
		this.accessToken = accessToken;
		this.listener = listener;
	}

	@Override
	protected void onResult(int resultCode, SafeJsonObject json) {
		BaseResponse resp = new MenuResponse();
		resp.setResult(resultCode, json);
		if (listener != null) {
			listener.onResponse(resp);
		}
	}

	@Override
	protected void onFailure(int resultCode, String errMsg) {
		BaseResponse resp = new MenuResponse();
		resp.setError(resultCode, errMsg);
		if (listener != null) {
			listener.onResponse(resp);
		}
	}

	@Override
	protected String getRequestUrl() {
		StringBuilder params = new StringBuilder();
		// Only the package name and the access token are URL-encoded; the icon version, app id and
		// platform value are appended as they are.
		params.append("cmd").append("=").append("get_game_menu");
		params.append("&").append("pkg_name").append("=")
				.append(UrlUtils.urlEncode(ShellContext.getInstance().getContext().getPackageName()));
		params.append("&").append("access_token").append("=").append(UrlUtils.urlEncode(accessToken));
		params.append("&").append("icon_version").append("=")
				.append(ImmersiveIconFacade.getInstance().getIconVersion());
		params.append("&").append("openappid").append("=").append(ShellContext.getInstance().getQqAppId());
		params.append("&").append("").append("=").append(platform.val());
		// 日志中隐藏access_token
		Logger2.logDebug(params.toString().replaceAll("access_token=[^&]*", "access_token=***"));

		// The debug line is written before this step, so the shared parameters never reach the
		// log. If buildParams throws, the method returns an empty URL instead of a partial one,
		// after printing the trace and logging a warning.
		try {
			params.append(buildParams(platform, sessionKey));
		} catch (Exception e) {
			e.printStackTrace();

			Logger2.logWarn("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}

		// buildParams' text is joined straight after the platform value with no separator added
		// here, and the whole query follows a single '?'.
		String url = this.getFullUrl() + "?" + params.toString();
		return url;
	}
}
