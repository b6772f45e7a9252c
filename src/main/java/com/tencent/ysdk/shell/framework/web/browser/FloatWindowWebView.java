package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The float menu's web page view (inflated from its layout); WebPageController drives it. */
public class FloatWindowWebView extends WebView {
	public FloatWindowWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The view that shows the page. */
	public WebView getWebView() {
		return this;
	}

	/** Lays the page out again at the view's new size. */
	public void relayout() {
		requestLayout();
	}

	/** Releases the page. */
	public void release() {
		destroy();
	}
}
