/*
 * Caches bitmaps by path and scale and loads each in a chosen mode. Mode 0 skips loading, 1 only
 * records the size, 2 reads the file bytes and 3 decodes on a background HandlerThread, and 4
 * decodes at once on the caller. getBitmap picks the mode and either decodes itself or queues a
 * message for LoadTask on the loader thread. Both routes share the FileBytesCache of raw bytes and
 * the DecodedBitmapCache of decoded bitmaps, and after each successful decode the entry's
 * listeners are told on the main thread. The maps and settings are guarded by the manager's own
 * lock.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class BitmapManager {

	HashMap<String, BitmapEntry> entries;
	FileBytesCache fileCache;
	DecodedBitmapCache decodeCache;

	class CancelableHandler extends Handler {
		public void cancelTask(boolean mayInterruptIfRunning) {
			throw null;
		}
	}

	class DelayedHandler extends Handler {
	}

	// Handles load requests on the loader thread.
	class LoadTask extends Handler {

		/**
		 * cancelled turns every later message into a no-op, while paused makes only the next
		 * message wait, up to waitMillis.
		 */
		public volatile boolean cancelled = false;
		public volatile boolean paused = false;
		private volatile long waitMillis = 0;

		public LoadTask(Looper backgroundLooper) {
			super(backgroundLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (cancelled)
				return;

			synchronized (this) {
				if (paused) {
					try {
						// wait(0) has no timeout, so pauseFor(0) holds the loader until resume or
						// cancel calls notify.
						wait(waitMillis);
					} catch (InterruptedException e) {
					}
					paused = false;
				}
			}

			if (cancelled)
				return;

			BitmapEntry entry = (BitmapEntry) msg.obj;

			if (entry.getBitmap() != null)
				return; // already loaded

			if (msg.what == 0) // Read only
			{
				fileCache.readBytes(entry.path);
			} else // Decode
			{
				Bitmap temp = decodeBitmap(entry.path, entry.scale);
				if (temp != null) {
					// cancel may have run during the decode, and the result is then recycled
					// instead of stored.
					if (cancelled)
						temp.recycle();
					else {
						entry.setBitmap(temp);
						postSetEntryCancelled(entry.path, entry.scale, true);
					}
				}
			}
		}

		public void resume() {
			synchronized (this) {
				paused = false;
				this.notify();
			}
		}

		public void pauseFor(long millis) {
			synchronized (this) {
				paused = true;
				waitMillis = millis;
			}
		}

		public void cancel(boolean remove) {
			synchronized (this) {
				// Wakes a paused loader and drops queued reads (what 0); queued decodes stay and,
				// when remove is true, are skipped by the cancelled check.
				cancelled = remove;
				resume();
				this.removeMessages(0);
			}
		}
	}

	/**
	 * The target size is the screen size only for scale -1, otherwise 0 by 0; returns null once
	 * destroy has cleared decodeCache or when decoding throws.
	 */
	private Bitmap decodeBitmap(String filepath, float scale) {
		int width = 0;
		int height = 0;
		if (scale == -1) {
			synchronized (this) {
				width = screenWidth;
				height = screenHeight;
			}
		}

		try {
			if (decodeCache != null)
				return decodeCache.decodeBitmap(filepath, scale, width, height, fileCache.readBytes(filepath));
		} catch (Throwable throwable) {
		}
		return null;
	}

	private void setEntryCancelled(String filepath, float scale, boolean cancelled) {
		if (destroyed)
			return;

		BitmapEntry entry = findEntry(filepath, scale, false);
		if (entry != null) {
			if (entry.getListenerCount() != 0) {
				entry.notifyListeners(cancelled);
			}
		}
	}

	private CancelableHandler uiHandler;
	private CancelableHandler backgroundHandler;
	private HandlerThread loaderThread;
	private LoadTask loadHandler;
	private DelayedHandler delayHandler;

	/**
	 * Skipped while loadingEnabled is false; hasMessages with the entry as object keeps one entry
	 * from being queued twice in the same mode.
	 */
	private void sendLoadMessage(BitmapEntry entry, boolean justReadBitmapFromFile) {
		synchronized (this) {
			// Created lazily, and anew after stopLoading drops the old one, so the new task starts
			// uncancelled.
			if (loadHandler == null)
				loadHandler = new LoadTask(loaderThread.getLooper());

			if (!loadingEnabled)
				return;
			int what = justReadBitmapFromFile ? 0 : 1;
			if (!loadHandler.hasMessages(what, entry)) {
				Message msg = loadHandler.obtainMessage(what, entry);
				loadHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Count of first getBitmap calls forced to mode 4 when warmupEnabled; requestCount starts at
	 * -1, so the default of 1 covers only the first call.
	 */
	private int fastLoadCount = 1;
	private float scaleX = 1;
	private float scaleY = 1;

	protected String getCacheKey(String path, float scale) {
		return path + "_" + scale;
	}

	private BitmapEntry findEntry(String filepath, float scale, boolean createIfNotFound) {
		synchronized (this) {
			String cacheKey = getCacheKey(filepath, scale);
			BitmapEntry entry = entries.get(cacheKey);
			if (createIfNotFound && entry == null) {
				entry = new BitmapEntry(filepath, scale);
				entries.put(cacheKey, entry);
			}
			return entry;
		}
	}

	private BitmapFactory.Options readBounds(final String filepath) {
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filepath, bitmapOptions);
		return bitmapOptions;
	}

	Handler mainHandler = new Handler(Looper.getMainLooper());

	private ArrayList<BitmapEntry> loadedEntries = new ArrayList<BitmapEntry>();
	private HashMap<BitmapEntry, Long> entrySizes = new HashMap<BitmapEntry, Long>();
	private long totalBytes = 0;

	/*
	 * Returns the bitmap if it is loaded; otherwise loads it according to the
	 * requested mode, limited to the range minLoadMode..loadMode.
	 */
	public Bitmap getBitmap(final String filepath, final float scale, int minMode) {
		int requestMode;
		synchronized (this) {
			requestCount += 1;
			// Clamps minMode into minLoadMode..loadMode: with the defaults 0 and 4, a request for
			// 2 stays 2 and a request for 5 becomes 4.
			requestMode = minMode > this.loadMode ? this.loadMode : (minMode >= this.minLoadMode ? minMode : this.minLoadMode);
			if (requestCount < fastLoadCount && warmupEnabled)
				requestMode = 4;
		}

		BitmapEntry entry = findEntry(filepath, scale, true);
		// Check if already loaded
		Bitmap bitmap = entry.getBitmap();
		if (bitmap == null) // Not loaded?
		{
			if (requestMode == 0) // mode 0: don't load
				return bitmap;

			try {
				// read file info
				BitmapFactory.Options bitmapOptions = null;

				// Mode 4 skips the bounds read; other modes record the size and byte estimate once
				// per entry.
				if (requestMode != 4 && !entry.hasSize()) {
					bitmapOptions = readBounds(filepath);
					if (scale == -1) {
						int width;
						int height;
						synchronized (this) {
							width = screenWidth;
							height = screenHeight;
						}
						entry.setSize(width, height);
					} else {
						// Rounds to nearest: width 301 at scale 0.5 gives (int)(0.5 + 150.5) =
						// 151.
						entry.setSize((int) (0.5f + bitmapOptions.outWidth * scale), (int) (0.5f + bitmapOptions.outHeight * scale));
					}

					int width = entry.getWidth();
					int height = entry.getHeight();
					synchronized (this) {
						if (!entrySizes.containsKey(entry)) {
							// Four bytes per pixel; loadedEntries lists the entries that
							// clearCache later recycles.
							entrySizes.put(entry, (long) (width * height) * 4);
							loadedEntries.add(entry);
						}
					}
				}
			} catch (Exception e) {
			}

			try {
				// Modes 2 and 3 only queue work, so the bitmap returned below is normally still
				// null.
				if (requestMode == 2) {
					// read the file in the background
					sendLoadMessage(entry, true);
				} else if (requestMode == 3) {
					// decode in the background
					sendLoadMessage(entry, false);
				}
			} catch (Exception e) {
			}

			if (requestMode == 4) {
				// decode now
				Bitmap temp = decodeBitmap(filepath, scale);
				if (temp != null) {
					entry.setBitmap(temp);

					int width = entry.getWidth();
					int height = entry.getHeight();
					synchronized (this) {
						if (!entrySizes.containsKey(entry)) {
							entrySizes.put(entry, (long) (width * height) * 4);
							loadedEntries.add(entry);
						}
					}

					postSetEntryCancelled(filepath, scale, true);
				}
			}

			// Re-read so a bitmap stored meanwhile by the loader thread is returned too.
			bitmap = entry.getBitmap();
		}

		return bitmap;
	}

	public BitmapEntry getEntry(String filepath, float scale) {

		synchronized (this) {
			String cacheKey = getCacheKey(filepath, scale);
			return entries.get(cacheKey);
		}
	}

	/**
	 * Posts false for each recycled entry; the entries themselves stay in entries and
	 * loadedEntries.
	 */
	public void clearCache() {
		synchronized (this) {
			cancelBackground();
			for (int i = 0; i < loadedEntries.size(); ++i) {
				BitmapEntry entry = loadedEntries.get(i);
				entry.recycle();
				postSetEntryCancelled(entry.path, entry.scale, false);
			}
		}
	}

	private void cancelUi() {
		synchronized (this) {
			if (uiHandler != null)
				uiHandler.cancelTask(true);
		}
	}

	private void cancelBackground() {
		synchronized (this) {
			if (backgroundHandler != null)
				backgroundHandler.cancelTask(true);
		}
	}

	/**
	 * Starts the loader thread; the LoadTask bound to its looper is created by the first queued
	 * load or by setWaitTimeout.
	 */
	public BitmapManager() {
		entries = new HashMap<String, BitmapEntry>();
		fileCache = new FileBytesCache();
		decodeCache = new DecodedBitmapCache();
		startLoaderThread();
	}

	private void startLoaderThread() {
		loaderThread = new HandlerThread("BitmapManager", -1);
		loaderThread.start();
	}

	public void setFastLoadCount(int value) {
		synchronized (this) {
			fastLoadCount = value;
		}
	}

	private int screenWidth = -1;
	private int screenHeight = -1;

	public void setScreenSize(int screenWidth, int screenHeight) {
		synchronized (this) {
			if (screenWidth == 480 && screenHeight == 853)
				screenHeight = 854;
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			// One screen at four bytes per pixel: 480 by 854 gives 1,639,680.
			totalBytes = (long)(screenWidth * screenHeight) * 4;
		}
	}

	private int loadMode = 4;
	private int minLoadMode = 0;
	private boolean warmupEnabled = false; // forces immediate decoding for the
											// first fastLoadCount requests
	private int requestCount = -1;

	/**
	 * The loader waits up to millis before its next message; 0 waits until resumeLoading.
	 */
	public void setWaitTimeout(long millis) {
		synchronized (this) {
			if (loadHandler == null)
				loadHandler = new LoadTask(loaderThread.getLooper());
			loadHandler.pauseFor(millis);
		}
	}

	/**
	 * Registers the listener without starting a load; it hears true after a decode of this path
	 * and scale and false when clearCache recycles its bitmap.
	 */
	public void requestBitmap(String path, float scale, BitmapReadyListener listener) {
		BitmapEntry entry = findEntry(path, scale, true);
		entry.addListener(listener);
	}

	private boolean destroyed = false;
	private boolean loadingEnabled = true;

	/**
	 * destroyed is set first so the notices clearCache would post are skipped; after quit the
	 * loader handles no more messages, and a null decodeCache makes any late decode return null.
	 */
	public void destroy() {
		synchronized (this) {
			destroyed = true;
			stopLoading();
			clearCache();
			trimMemory();

			loaderThread.quit();
			clearDelayed();

			entries.clear();
			fileCache.clear();
			decodeCache = null;
			loadedEntries.clear();
			entrySizes.clear();
		}
	}

	private void clearDelayed() {
		synchronized (this) {
			if (delayHandler != null)
				delayHandler.removeMessages(0);
		}
	}

	public void stopLoading() {
		synchronized (this) {
			if (loadHandler != null) {
				loadHandler.cancel(true);
				loadHandler = null;
			}
		}
	}

	public void resumeLoading() {
		synchronized (this) {
			if (loadHandler != null) {
				loadHandler.resume();
			}
		}
	}

	public void trimMemory() {
		synchronized (this) {
			cancelUi();
			fileCache.clear();
		}
	}

	/**
	 * Defers the listener call to the main thread; setEntryCancelled checks destroyed again
	 * because destroy may run before the post executes.
	 */
	private void postSetEntryCancelled(final String filepath, final float scale, final boolean cancelled) {
		if (destroyed)
			return;

		mainHandler.post(new Runnable() {
			public void run() {
				setEntryCancelled(filepath, scale, cancelled);
			}
		});
	}
}
