package app.game.menu;

import app.storage.Logger2;
import app.util.SafeJsonObject;
import app.util.UrlUtils;
import a.a.a.a.c.immersiveicon.ImmersiveIconFacade;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.http.f;
import com.tencent.ysdk.shell.framework.http.g;
import com.tencent.ysdk.shell.framework.http.h;

public class AdInfo2 extends f {
	private ePlatform platform;
	private String sessionKey;
	private String accessToken;
	private h listener;

	public AdInfo2(ePlatform platform, String sessionKey, String accessToken, h listener) {
		super("/icon/myapp_game_assist_menu");
		this.platform = platform;
		this.sessionKey = sessionKey;
		this.accessToken = accessToken;
		this.listener = listener;
	}

	@Override
	protected void a(int resultCode, SafeJsonObject json) {
		g resp = new MenuResponse();
		resp.a(resultCode, json);
		if (listener != null) {
			listener.a(resp);
		}
	}

	@Override
	protected void a(int resultCode, String errMsg) {
		g resp = new MenuResponse();
		resp.a(resultCode, errMsg);
		if (listener != null) {
			listener.a(resp);
		}
	}

	@Override
	protected String d() {
		StringBuilder params = new StringBuilder();
		params.append("cmd").append("=").append("get_game_menu");
		params.append("&").append("pkg_name").append("=")
				.append(UrlUtils.urlEncode(d.k().e().getPackageName()));
		params.append("&").append("access_token").append("=").append(UrlUtils.urlEncode(accessToken));
		params.append("&").append("icon_version").append("=")
				.append(ImmersiveIconFacade.getInstance().getIconVersion());
		params.append("&").append("openappid").append("=").append(d.k().n());
		params.append("&").append("").append("=").append(platform.val());
		// 日志中隐藏access_token
		Logger2.logDebug(params.toString().replaceAll("access_token=[^&]*", "access_token=***"));

		try {
			params.append(b(platform, sessionKey));
		} catch (Exception e) {
			e.printStackTrace();

			Logger2.logWarn("YSDK_DOCTOR", "获取URL通用参数异常");
			return "";
		}

		String url = this.a() + "?" + params.toString();
		return url;
	}
}
