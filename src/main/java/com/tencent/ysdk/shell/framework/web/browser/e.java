package com.tencent.ysdk.shell.framework.web.browser;

/** Web page controller. */
public class e {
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
