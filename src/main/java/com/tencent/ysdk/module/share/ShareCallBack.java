package com.tencent.ysdk.module.share;

/** Hears how a share ended: errCode 0 shared, else the channel's error code; ext as the game gave it. */
public interface ShareCallBack {
	void onShareResult(String channel, int errCode, String ext);
}
