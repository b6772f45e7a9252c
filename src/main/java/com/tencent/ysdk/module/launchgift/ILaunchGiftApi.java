/*
 * Lets the game check for and show a launch gift tied to its own user id; notifications come
 * through OnLaunchGiftListener.
 */
package com.tencent.ysdk.module.launchgift;

/** The game's launch-gift API. */
public interface ILaunchGiftApi {
	boolean checkLaunchGift();

	void regOnLaunchGiftListener(OnLaunchGiftListener listener);

	void setGameUID(String uid);

	void showLaunchGiftView();
}
