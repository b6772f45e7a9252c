/*
 * Entry points the game calls to share a bitmap or a link to a WeChat friend or timeline, a QQ
 * friend or QZone, with outcomes going to the ShareCallBack it registered. Intents coming back to
 * the game are handed in through checkWXCallBack and onActivityResult.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/** The game's share API: WeChat friend and timeline, QQ and QZone, screen capture. */
public interface IShareApi {
	void captureScreen();

	boolean checkWXCallBack(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void regShareCallBack(ShareCallBack callBack);

	void setScreenCapturer(IScreenImageCapturer capturer);

	void share(Bitmap bitmap, String title, String desc, String ext);

	void shareToQQFriend(Bitmap bitmap, String title, String desc, String ext);

	void shareToQZone(Bitmap bitmap, String title, String desc, String ext);

	void shareToWXFriend(Bitmap bitmap, String title, String desc, String ext);

	void shareToWXTimeline(Bitmap bitmap, String title, String desc, String ext);

	/**
	 * The URL variants take an image address instead of a Bitmap, alongside the page link and a
	 * summary.
	 */
	void shareURLToQQFriend(String targetUrl, String title, String summary, String imageUrl, String ext);

	void shareURLToQZone(String targetUrl, String title, String summary, String imageUrl, String ext);

	void shareURLToWXFriend(String targetUrl, String title, String summary, String imageUrl, String ext);

	void shareURLToWXTimeline(String targetUrl, String title, String summary, String imageUrl, String ext);
}
