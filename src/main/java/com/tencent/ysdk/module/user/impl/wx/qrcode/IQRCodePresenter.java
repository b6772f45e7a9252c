package com.tencent.ysdk.module.user.impl.wx.qrcode;

/** Driver of the WeChat QR-code login screen. */
public interface IQRCodePresenter {
	void auth();

	void endAuth();

	void responseAuthCancel();
}
