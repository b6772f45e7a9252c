/*
 * Shows remote images in ImageView instances through one process-wide instance. load first looks
 * for a file named by the URL's MD5 in the image cache directory and decodes it on the calling
 * thread. Otherwise it tries the in-memory LRU cache. On a miss it hands a LoadTask to the IO
 * runner, which tries the ImageCache disk store and then a download, fills both caches, and posts
 * the scaled bitmap to the main thread. Both caches are keyed by the MD5 of the URL.
 */
package com.valdanor.advert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.rewardvideo.AdManager;
import com.valdanor.threading.TaskExecutors;
import com.valdanor.ulink.LogUtils;
import com.valdanor.ulink.Md5Utils;

import java.io.File;
import java.lang.ref.WeakReference;

// Loads images into views from the memory cache, the disk cache or a download, with optional scaling
public class ImageLoader {
    private final LruCache<String, Bitmap> memCache;
    private final ImageCache diskCache;
    private static ImageLoader instance;

    /**
     * Holds the view weakly so that a queued load does not keep a discarded view alive. If the
     * view is gone when delivery happens, nothing is shown and no callback runs.
     */
    private static class LoadTask implements Runnable {
        private final WeakReference<ImageView> viewRef;
        private final ImageLoader loader;
        private final String url;
        private final String cacheKey;
        private final int width;
        private final int height;
        private final ImageCallback callback;

        public LoadTask(ImageView view, String url, String key, ImageLoader loader, int width, int height, ImageCallback callback) {
            this.viewRef = new WeakReference<>(view);
            this.loader = loader;
            this.url = url;
            this.cacheKey = key;
            this.width = width;
            this.height = height;
            this.callback = callback;
        }

        @Override
        public void run() {
            deliver(loadBitmap());
        }

        /**
         * Returns the bitmap unscaled; scaling happens in deliver, so the caches hold full-size
         * images.
         */
        protected Bitmap loadBitmap() {
            // Disk cache -> return
            Bitmap bitmap = loader.getFromDisk(cacheKey);
            if (bitmap != null) {
                loader.putToMemory(cacheKey, bitmap);
                LogUtils.logInfo("ImageManager", "load from Disk");
                return bitmap;
            }
            // Download -> return
            DownloadResult result = FileDownloader.downloadBitmap(url);
            // Both checks are needed: downloadBitmap returns null on a network failure, and a body
            // that is not an image gives a result whose bitmap is null.
            if (result != null && result.getBitmap() != null) {
                LogUtils.logInfo("ImageManager", "load from DownLoad");

                Bitmap bitmap2 = result.getBitmap();
                // Memory cache
                loader.putToMemory(cacheKey, bitmap2);
                // Disk cache
                loader.saveToDisk(cacheKey, bitmap2, result.getMimeType());

                return bitmap2;
            }

            LogUtils.logInfo("ImageManager", "load failed");
            return null;
        }

        /**
         * Scales on the IO thread and posts only the view update and the success callback to the
         * main handler. onFail, by contrast, is called on the IO thread.
         */
        protected void deliver(final Bitmap bitmap) {
            if (bitmap != null) {
                final Bitmap scaledBitmap = loader.scaleBitmap(bitmap, width, height);
                ImageView imageView = viewRef.get();
                if (imageView != null) {
                    TaskExecutors.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(scaledBitmap);
                            if (callback != null)
                                callback.onSuccess(System.currentTimeMillis());

                        }
                    });
                }
            } else {
                if (callback != null)
                    callback.onFail();
            }
        }
    }

    /**
     * The file name is the MD5 of the URL inside the image cache directory; the path is returned
     * whether or not the file exists.
     */
    public String getFilePath(String url) {
        String cachePath = CacheDirUtils.getImageCacheDir(AdManager.getInstance().getApplication().getApplicationContext()).getAbsolutePath();
        String imageName;
        imageName = Md5Utils.md5String(url);
        File file = new File(cachePath, imageName);
        return file.getAbsolutePath();
    }

    /**
     * Checks the same path that getFilePath builds; returns true only when that file exists.
     */
    public boolean isCached(String url){
        String cachePath = CacheDirUtils.getImageCacheDir(AdManager.getInstance().getApplication().getApplicationContext()).getAbsolutePath();
        String imageName;
        imageName = Md5Utils.md5String(url);
        File file = new File(cachePath, imageName);
        return file.exists();
    }

    private ImageLoader() {
        // 1/8 available mem
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        memCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            // Counts each entry in kilobytes to match the capacity unit. A 1080×1920 bitmap at
            // four bytes per pixel is 8,294,400 bytes, which counts as 8,100 KB.
            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        diskCache = ImageCache.getInstance();
    }


    private Bitmap getFromMemory(String key) {
        return memCache.get(key);
    }

    private void putToMemory(String key, Bitmap bitmap) {
        // If exist, do not replace 若已缓存，则不替换
        if (getFromMemory(key) == null) {
            memCache.put(key, bitmap);
        }
    }

    private void removeFromMemory(String key) {
        if (getFromMemory(key) != null) {
            memCache.remove(key);
        }
    }

    /**
     * Drops only the memory entry; a file on disk for the URL stays and can still be found by a
     * later load. Errors are logged, not thrown.
     */
    public void remove(String url){
        try {
            if (!TextUtils.isEmpty(url)) {
                String cacheKey = Md5Utils.md5String(url);
                removeFromMemory(cacheKey);
            }
        }catch (Exception e){
            CrashPlugin.getInstance().logHandledThrowable(e);
        }
    }

    private Bitmap getFromDisk(String key) {
        return diskCache.loadBitmap(key);
    }

    private void saveToDisk(String key, Bitmap bitmap, String mimeType) {
        diskCache.saveBitmap(bitmap, key, mimeType);
    }

    /**
     * A width or height of zero means the original size is kept. Otherwise each axis is scaled on
     * its own, so the aspect ratio can change: going from 200×100 to 100×100 gives scaleW 0.5 and
     * scaleH 1.0.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
        if (w == 0 || h == 0) {
            return bitmap;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = (float) w / width;
        float scaleH = (float)h / height;
        matrix.postScale(scaleW, scaleH);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

    }

    /**
     * Creates the single instance on first use; load passes that same instance to each LoadTask.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Zero dimensions skip scaling, so the bitmap is shown at its own size.
     */
    public void load(String url, ImageView view, ImageCallback callback) {
        load(url, view, 0, 0, callback);
    }

    public void load(String url, ImageView view, int width, int height, ImageCallback callback) {
        try {
            if (TextUtils.isEmpty(url)) {
                if (callback != null)
                    callback.onFail();
                return;
            }
            // A file already cached on disk is used before the memory cache

            if (isCached(url)){
                // Decoded on the caller's thread, so the view is set and onSuccess has run before
                // load returns.
                Bitmap bitmap = BitmapFactory.decodeFile(getInstance().getFilePath(url));
                view.setImageBitmap(scaleBitmap(bitmap, width, height));
                if (callback != null)
                    callback.onSuccess(System.currentTimeMillis());

            }else {
                String cacheKey = Md5Utils.md5String(url);
                Bitmap bitmap = getFromMemory(cacheKey);
                if (bitmap != null) {
                    Bitmap scaledBitmap = scaleBitmap(bitmap, width, height);
                    LogUtils.logInfo("ImageManager", "load from memCache");
                    view.setImageBitmap(scaledBitmap);
                    if (callback != null)
                        callback.onSuccess(System.currentTimeMillis());
                } else {
                    // Cache miss: the work moves to the IO runner, and the callback fires later
                    // from LoadTask.
                    LoadTask task = new LoadTask(view, url, cacheKey, instance, width, height, callback);
                    TaskExecutors.getIoRunner().run(task);
                }
            }
        }catch (Exception e){
            // Any exception here, for example from a null view, is logged and turned into onFail.
            CrashPlugin.getInstance().logHandledThrowable(e);
            if (callback != null)
                callback.onFail();
        }
    }
}
