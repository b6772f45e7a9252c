/*
 * Extends BitmapManager with a stable BitmapHolder per path and scale, a set of ManagedBitmaps
 * that clearCache recycles, and delivery of ready notices to the renderer of an SdkContext.
 * obtainEntry starts a load in the requested mode and returns the holder, and notifyBitmapReady
 * later passes that same holder to the renderer.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.util.Log;

import com.obrenix.adengine.lk_sdkwrapper.SdkContext;

import java.util.HashMap;
import java.util.HashSet;

public class ImageBitmapManager extends com.obrenix.adengine.bitmap.BitmapManager implements BitmapReadyListener, BitmapProvider {

	private SdkContext target;
	private HashMap<String, BitmapHolder> bitmapEntries;
	private HashSet<ManagedBitmap> managedBitmaps;
	
	public ImageBitmapManager() {
		bitmapEntries = new HashMap<String, BitmapHolder>();
		managedBitmaps = new HashSet<ManagedBitmap>();
	}
	
	@Override
	public int getHeight(String path, float scale) {
		// getEntry is null for a path and scale never requested, so this must follow getBitmap,
		// requestBitmap or obtainEntry.
		BitmapEntry entry = getEntry(path, scale);
		return entry.getHeight();
	}
	
	public ManagedBitmap createManagedBitmap(int width, int height, Bitmap.Config config) {
		ManagedBitmap managedBitmap = new ManagedBitmap(width, height, config);
		managedBitmaps.add(managedBitmap);
		return managedBitmap;
	}
	
	@Override
	public void clearCache() {
		for (ManagedBitmap managedBitmap : managedBitmaps) {
			managedBitmap.recycle();
		}
		
		super.clearCache();
	}

    public void setTarget(SdkContext target) {
        this.target = target;
    }

	@Override
	public void notifyBitmapReady(String path, float scale, boolean cancelled) {
		// Only true, sent after a completed decode, is delivered; false from clearCache is
		// ignored, and failures such as a missing target are logged.
		if (cancelled) {
			try {
				String cacheKey = getCacheKey(path, scale);
                BitmapHolder bitmapEntry = bitmapEntries.get(cacheKey);
				if (bitmapEntry != null) {
                    target.getRenderer().onBitmapLoaded(bitmapEntry);
				}
			}
			catch (Exception e) {
				Log.w("ImageBitmapManager", "Bitmap ready notice not delivered for " + path, e);
			}
		}
	}

	@Override
	public int getWidth(String path, float scale) {
		BitmapEntry entry = getEntry(path, scale);
		return entry.getWidth();
	}

	@Override
	public void destroy() {
		synchronized (this) {
			super.destroy();
			// obtainEntry must not be called after this, as the holder map is gone.
			bitmapEntries = null;
			target = null;
		}
	}

	public BitmapHolder obtainEntry(String path, float scale, int mode) {
		synchronized (this) {
			getBitmap(path, scale, mode);
			
			String cacheKey = getCacheKey(path, scale);
            BitmapHolder entry = bitmapEntries.get(cacheKey);
			if (entry == null) {
                entry = new BitmapHolder(this, path, scale);
				bitmapEntries.put(cacheKey, entry);
			}
			return entry;
		}
	}
}
