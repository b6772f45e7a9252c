/*
 * Supplies a bitmap together with its width and height.
 */
package com.obrenix.adengine.lk_interfaces;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();

    int getWidth();

    int getHeight();
}
