package com.tencent.ysdk.shell.framework.o.c;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.web.browser.WebPageController;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import java.util.HashMap;

/** Opens a URL in a web page shown over the current Activity; the page, while on the URL's host, reaches the SDK through the JS bridge "ysdk". */
public class WebPageOpener {
	public static void open(Context context, String url, HashMap params, int flags) {
		open(context, url, null, flags, params, null);
	}

	/**
	 * params: "webview_outer_close" "false" keeps the page open on an outside touch. The callback
	 * hears the page shown, loaded and closed.
	 */
	public static void open(Context context, String url, String title, int flags, HashMap params, final WebPageController.Callback callback) {
		Activity activity = context instanceof Activity ? (Activity) context : ShellContext.getInstance().getActivity();
		if (activity == null || url == null || url.isEmpty()) {
			Logger2.w("YSDK_WEB", "no page for " + url);
			return;
		}
		Logger2.debug("YSDK_WEB", "open " + url + " flags " + flags);
		Dialog page = new Dialog(activity);
		WebView web = new WebView(activity);
		web.getSettings().setJavaScriptEnabled(true);
		final JsBridge bridge = new JsBridge(web, url);
		web.addJavascriptInterface(bridge, "ysdk");
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String started, Bitmap favicon) {
				bridge.onPageStarted(started);
			}

			@Override
			public void onPageFinished(WebView view, String loaded) {
				if (callback != null) {
					callback.onLoaded();
				}
			}
		});
		page.setTitle(title);
		page.setContentView(web);
		page.setCanceledOnTouchOutside(params == null || !"false".equals(params.get("webview_outer_close")));
		if (callback != null) {
			page.setOnDismissListener(dialog -> callback.onClosed(1));
		}
		web.loadUrl(url);
		page.show();
		if (callback != null) {
			callback.onShown();
		}
	}
}
