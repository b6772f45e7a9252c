package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** The game's own screen capture (e.g. of a GL surface the view tree cannot draw). */
public interface IScreenImageCapturer {
	Bitmap captureImage();
}
