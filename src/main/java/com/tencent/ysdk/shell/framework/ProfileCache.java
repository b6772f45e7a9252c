package com.tencent.ysdk.shell.framework;

import app.screen.ScreenUtils;

import com.tencent.ysdk.shell.framework.floatingwindow.RoundCornerImageView;

/** Cache of the signed-in person's profile (open id, nick name, avatar URL). */
public class ProfileCache {
	private static final ProfileCache instance = new ProfileCache();
	private String openId = "";
	private String nickName = "";
	private String pictureUrl = "";

	public static ProfileCache getInstance() {
		return instance;
	}

	public synchronized void set(String openId, String nickName, String pictureUrl) {
		this.openId = openId;
		this.nickName = nickName;
		this.pictureUrl = pictureUrl;
	}

	/** The cached avatar URL of that person, "" when another one or nobody is cached. */
	public synchronized String getPictureUrl(String openId) {
		return openId != null && openId.equals(this.openId) ? pictureUrl : "";
	}

	/** Shows the cached avatar in the view. */
	public synchronized void showPicture(RoundCornerImageView view) {
		ScreenUtils.loadImage(view, pictureUrl);
	}

	public synchronized String getNickName() {
		return nickName;
	}
}
