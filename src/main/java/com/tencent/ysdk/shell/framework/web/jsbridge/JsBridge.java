package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.h5.bridge.H5GameJsBridge;
import app.module.ModuleManager;

import org.json.JSONObject;

/**
 * The JS bridge of a web page: answers a page's request by calling its callback function. Only pages
 * of the host the page was opened on reach the handlers. A page's bridge starts the "h5game" module.
 */
public class JsBridge {
	private final WebView webView;
	private final String host;
	private volatile String pageHost;

	public JsBridge(WebView webView, String url) {
		this.webView = webView;
		host = pageHost = Uri.parse(url).getHost();
		ModuleManager.getInstance().getModule("h5game");
	}

	/** The page's WebView client hands on each page that starts to load. */
	public void onPageStarted(String url) {
		pageHost = Uri.parse(url).getHost();
	}

	/** A page's call: the command URI's host names the H5 game handler, as in h5://recharge?zoneid=1&save_value=60. */
	@JavascriptInterface
	public void invoke(String command, int requestId, String token, String callback) {
		Uri uri = Uri.parse(command);
		if (!String.valueOf(host).equals(pageHost)) {
			answer(callback, requestId, token, "{\"flag\":-1,\"msg\":" + JSONObject.quote("page not allowed: " + pageHost) + "}");
			return;
		}
		H5GameJsBridge h5 = H5GameJsBridge.getInstance();
		switch (String.valueOf(uri.getHost())) {
			case "recharge": h5.recharge(this, uri, requestId, token, callback); break;
			case "buyItem": h5.buyItem(this, uri, requestId, token, callback); break;
			case "buyGoodsByUrl": h5.buyGoodsByUrl(this, uri, requestId, token, callback); break;
			case "loginWechat": h5.loginWechat(this, uri, requestId, token, callback); break;
			case "loginQQ": h5.loginQQ(this, uri, requestId, token, callback); break;
			case "loginDefault": h5.loginDefault(this, uri, requestId, token, callback); break;
			case "loginWithRecord": h5.loginWithRecord(this, uri, requestId, token, callback); break;
			case "refreshLogin": h5.refreshLogin(this, uri, requestId, token, callback); break;
			default: answer(callback, requestId, token, "{\"flag\":-1,\"msg\":" + JSONObject.quote("unknown command " + uri.getHost()) + "}");
		}
	}

	/** Calls callback(requestId, token, result) in the page. */
	public void answer(String callback, int requestId, String token, String json) {
		final String script = "javascript:" + callback + "(" + requestId + "," + JSONObject.quote(token) + "," + json + ")";
		new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(script));
	}
}
