package com.g.is;

import android.content.Context;

import com.tencent.ysdk.shell.framework.ShellContext;

/** The application Context for the device-identity classes: the shell context's. */
public final class AppContextProvider {
	private AppContextProvider() {
	}

	public static Context getContext() {
		return ShellContext.getInstance().getContext();
	}
}
