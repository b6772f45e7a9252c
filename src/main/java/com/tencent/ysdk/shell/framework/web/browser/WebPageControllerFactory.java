package com.tencent.ysdk.shell.framework.web.browser;

/** Makes the controller of a float window's web view. */
public class WebPageControllerFactory {
	public static WebPageController create(int type, FloatWindowWebView view) {
		return new WebPageController(view);
	}
}
