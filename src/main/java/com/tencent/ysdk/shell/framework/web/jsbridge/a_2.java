package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import app.module.ModuleManager;

import org.json.JSONObject;

/** The JS bridge of a web page: answers a page's request by calling its callback function. A page's bridge starts the "h5game" module. */
public class a_2 {
	private final WebView webView;

	public a_2(WebView webView) {
		this.webView = webView;
		ModuleManager.getInstance().getModule("h5game");
	}

	/** Calls callback(requestId, token, result) in the page. */
	public void a(String callback, int requestId, String token, String json) {
		final String script = "javascript:" + callback + "(" + requestId + "," + JSONObject.quote(token) + "," + json + ")";
		new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(script));
	}
}
