package com.tencent.ysdk.shell.framework.tips;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.storage.Logger2;

import com.huix.game.R;
import com.tencent.ysdk.shell.framework.ShellContext;

/** Hints for the game's developer: logged, and shown as a toast in debug mode. */
public class DevTips {
	static void show(int tipId) {
		final Context context = ShellContext.getInstance().getContext();
		final String tip = context.getString(tipId);
		Logger2.w("YSDK_TIPS", tip);
		if (ShellContext.getInstance().isDebugMode()) {
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, tip, Toast.LENGTH_LONG).show());
		}
	}

	/** A TLS handshake failed: the device clock is the usual cause. */
	public static void showSystemTimeTips() {
		show(R.string.ysdk_tips_system_time);
	}
}
