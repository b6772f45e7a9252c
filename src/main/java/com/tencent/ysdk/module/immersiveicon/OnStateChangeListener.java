package com.tencent.ysdk.module.immersiveicon;

/** Hears a feature's red dot come (hasNew true) or go. */
public interface OnStateChangeListener {
	void onStateChange(String tag, boolean hasNew);
}
