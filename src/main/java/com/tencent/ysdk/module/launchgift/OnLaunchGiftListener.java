package com.tencent.ysdk.module.launchgift;

/** Hears a launch gift: its text, time and extra data. */
public interface OnLaunchGiftListener {
	void notifyLaunchGift(String text, long time, String extra);
}
