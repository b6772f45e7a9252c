/*
 * Owns one bitmap of fixed size and config, allocated at construction; recycle frees its pixels
 * and allocate creates a new one of the same size, and getBitmap returns null in between.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_interfaces.BitmapProvider;

public class ManagedBitmap implements BitmapProvider {
	
	public Bitmap bitmap;
	public int width;
	public int height;
	public Bitmap.Config config;

	public ManagedBitmap(int width, int height, Bitmap.Config config) {
		this.width = width;
		this.height = height;
		this.config = config;
		allocate();
	}

	/**
	 * Each accessor locks the object, so recycle and allocate cannot interleave with getBitmap.
	 */
	public void recycle() {
		synchronized (this) {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
 			}
		}
	}

	@Override
	public int getWidth() {
		synchronized (this) {
			return width;
		}
	}

	public void allocate() {
		synchronized (this) {
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(width, height, config);
			}
		}
	}

	@Override
	public int getHeight() {
		synchronized (this) {
			return height;
		}
	}

	@Override
	public Bitmap getBitmap() {
		synchronized (this) {
			return bitmap;
		}
	}
}
