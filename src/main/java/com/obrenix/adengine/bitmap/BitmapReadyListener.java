/*
 * Receives ready or cancelled notices for a bitmap at a path and scale.
 */
package com.obrenix.adengine.bitmap;

interface BitmapReadyListener {

	void notifyBitmapReady(String path, float scale, boolean cancelled);

}
