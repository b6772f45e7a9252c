/*
 * Holds one bitmap together with its size and the listeners waiting on it. Every accessor locks
 * the entry, so loader and reader threads see its fields consistently.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One cached bitmap of BitmapManager, by path and scale, with its size and the listeners told when
 * it is set or recycled.
 */
public class BitmapEntry {

	public final String path;
	public final float scale;
	private Bitmap bitmap;
	private int width;
	private int height;
	private final ArrayList<BitmapReadyListener> listeners = new ArrayList<BitmapReadyListener>();

	/**
	 * Package-private, so entries are created only from within this package.
	 */
	BitmapEntry(String path, float scale) {
		this.path = path;
		this.scale = scale;
	}

	public synchronized Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * The bitmap must not be null, because its width and height are read from it.
	 */
	public synchronized void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		setSize(bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Both dimensions must be positive; setSize can set them before any bitmap is loaded.
	 */
	public synchronized boolean hasSize() {
		return width > 0 && height > 0;
	}

	public synchronized void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public synchronized int getWidth() {
		return width;
	}

	public synchronized int getHeight() {
		return height;
	}

	public synchronized int getListenerCount() {
		return listeners.size();
	}

	public synchronized void addListener(BitmapReadyListener listener) {
		listeners.add(listener);
	}

	/**
	 * Listeners are not removed after notifying, so a second call notifies them all again.
	 */
	public synchronized void notifyListeners(boolean cancelled) {
		for (BitmapReadyListener listener : listeners) {
			listener.notifyBitmapReady(path, scale, cancelled);
		}
	}

	/**
	 * Only the pixels are released; width and height remain, so hasSize keeps its earlier answer.
	 */
	public synchronized void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
