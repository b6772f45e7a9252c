/*
 * Lookups by path and scale: size, a bitmap fetched in a given load mode, and listener
 * registration for ready notices.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

public interface BitmapProvider {

	int getWidth(String path, float scale);

	int getHeight(String path, float scale);

	Bitmap getBitmap(String path, float scale, int mode);

	void requestBitmap(String path, float scale, BitmapReadyListener listener);

	void notifyBitmapReady(String path, float scale, boolean cancelled);
}
