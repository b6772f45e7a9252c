package com.tencent.ysdk.shell.framework.p;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package queries. */
public class PackageQueries {
	/** The PackageManager of the context. */
	public static PackageManager getPackageManager(Context context) {
		return context.getPackageManager();
	}
}
