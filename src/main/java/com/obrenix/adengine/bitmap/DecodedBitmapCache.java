/*
 * Decodes file bytes into bitmaps, scales them, and keeps one weakly held result per path and
 * scale, so a decode is reused while something else still references the bitmap. BitmapManager
 * passes the bytes from its FileBytesCache and a target size that is the screen size for scale -1
 * and 0 by 0 otherwise.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class DecodedBitmapCache {
	private HashMap<String, CachedBitmap> cachedBitmaps;
	
	DecodedBitmapCache() {
		cachedBitmaps = new HashMap<String, CachedBitmap>();
	}
	
	public Bitmap decodeBitmap(String path, float scale, int width, int height, byte[] bytes) {
		CachedBitmap cachedBitmap = getOrCreateCachedBitmap(path, scale, width, height);
		Bitmap bitmap = cachedBitmap.decode(bytes);
		return bitmap;
	}
	
	/**
	 * width and height are fixed by the first request for a key; later requests with other sizes
	 * reuse them.
	 */
	class CachedBitmap {
		private WeakReference<Bitmap> bitmapRef;
		private String path;
		private float scale;
		private int width;
		private int height;
		
		CachedBitmap(String path, float scale, int width, int height) {
			this.path = path;
			this.scale = scale;
			this.width = width;
			this.height = height;
		}
		
		public Bitmap decode(byte[] bytes) {
			synchronized(this) {
				Bitmap bitmap = bitmapRef == null ? null : bitmapRef.get();
				// A cleared or recycled reference forces a fresh decode from the given bytes; null
				// bytes yield null.
				if (bitmap == null || bitmap.isRecycled()) {
					bitmap = null;
					if (bytes != null) {
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						
						if (bitmap == null) {
							// Retries from a fresh FileBytesCache, so the shared byte cache is not used
							// for this read.
							bytes = new FileBytesCache().readBytes(path);
							bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						}
						
						if (bitmap != null) {
							// Any scale other than -1 scales by the factor, so 200 by 100 at 0.5
							// becomes 100 by 50; scale -1, or a 480 by 854 target, resizes to
							// exactly width by height.
							if (scale != -1 && (width != 480 || height != 854)) {
								if (scale != 1) {
									Matrix matrix = new Matrix();
									matrix.postScale(scale, scale);
									Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
									bitmap.recycle();
									bitmap = newbitmap;
								}
							}
							else if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
								Bitmap newbitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
								bitmap.recycle();
								bitmap = newbitmap;
							}
							
							bitmapRef = new WeakReference<Bitmap>(bitmap);
							bitmap = bitmapRef.get();
						}
					}
				}
				return bitmap;
			}
		}
	}
	
	private CachedBitmap getOrCreateCachedBitmap(String path, float scale, int width, int height) {
		String cacheKey = getCacheKey(path, scale);
		synchronized (this) {
			CachedBitmap cachedBitmap = cachedBitmaps.get(cacheKey);
			if (cachedBitmap == null) {
				cachedBitmaps.put(cacheKey, new CachedBitmap(path, scale, width, height));
			}
			cachedBitmap = cachedBitmaps.get(cacheKey);
			return cachedBitmap;
		}
	}
	
	protected String getCacheKey(String path, float scale) {
		return path + "_" + scale;
	}
}
