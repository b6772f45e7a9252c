package org.cocos2dx.javascript.box.boxtracker.config;

public class Constants {

	/** Where the running WeChat request was started from; reported with its result. */
	public static String mWXFrom = "";
}
