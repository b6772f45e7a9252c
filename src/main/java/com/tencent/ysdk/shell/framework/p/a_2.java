package com.tencent.ysdk.shell.framework.p;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package queries. */
public class a_2 {
	/** The PackageManager of the context. */
	public static PackageManager a(Context context) {
		return context.getPackageManager();
	}
}
