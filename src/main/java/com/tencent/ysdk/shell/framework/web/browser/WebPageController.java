package com.tencent.ysdk.shell.framework.web.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Web page controller. */
public class WebPageController {
	/** Where the page is shown. */
	public enum Scene {
		FLOAT_MENU
	}

	private final FloatWindowWebView view;
	private Callback callback;
	private boolean preload;

	WebPageController(FloatWindowWebView view) {
		this.view = view;
		view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView page, String url) {
				if (callback != null) {
					callback.onLoaded();
				}
			}
		});
	}

	/** Whether pages load ahead of being shown (no shown event). */
	public void setPreload(boolean preload) {
		this.preload = preload;
	}

	/** The float menu's pages run their scripts. */
	public void setScene(Scene scene) {
		view.getSettings().setJavaScriptEnabled(scene == Scene.FLOAT_MENU);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/** Loads the page; unless preloading, it counts as shown. */
	public void loadUrl(String url) {
		view.loadUrl(url);
		if (!preload && callback != null) {
			callback.onShown();
		}
	}

	/** Whether the page takes touches. */
	public void setTouchEnabled(boolean enabled) {
		view.setEnabled(enabled);
	}

	/** Events of a shown web page. */
	public interface Callback {
		/** The page has loaded. */
		void onLoaded();

		/** The page was closed: 1 closed, 2 and 3 closed by the menu's own gestures. */
		void onClosed(int closePos);

		/** The page is shown. */
		void onShown();
	}
}
