package app.sdk.plugin.core.broadcast;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Broadcasts inside the app: androidx's LocalBroadcastManager does the work. */
public final class LocalBroadcast {
	private LocalBroadcast() {
	}

	public static LocalBroadcastManager getInstance(Context context) {
		return LocalBroadcastManager.getInstance(context);
	}
}
