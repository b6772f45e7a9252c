package com.tencent.ysdk.shell.framework.web.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Web page controller. */
public class e {
	/** Where the page is shown. */
	public enum a_2 {
		FLOAT_MENU
	}

	private final FloatWindowWebView view;
	private b callback;
	private boolean preload;

	e(FloatWindowWebView view) {
		this.view = view;
		view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView page, String url) {
				if (callback != null) {
					callback.a();
				}
			}
		});
	}

	/** Whether pages load ahead of being shown (no shown event). */
	public void a(boolean preload) {
		this.preload = preload;
	}

	/** The float menu's pages run their scripts. */
	public void a(a_2 scene) {
		view.getSettings().setJavaScriptEnabled(scene == a_2.FLOAT_MENU);
	}

	public void a(b callback) {
		this.callback = callback;
	}

	/** Loads the page; unless preloading, it counts as shown. */
	public void a(String url) {
		view.loadUrl(url);
		if (!preload && callback != null) {
			callback.b();
		}
	}

	/** Whether the page takes touches. */
	public void b(boolean enabled) {
		view.setEnabled(enabled);
	}

	/** Events of a shown web page. */
	public interface b {
		/** The page has loaded. */
		void a();

		/** The page was closed: 1 closed, 2 and 3 closed by the menu's own gestures. */
		void a(int closePos);

		/** The page is shown. */
		void b();
	}
}
