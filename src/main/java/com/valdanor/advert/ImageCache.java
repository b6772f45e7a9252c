/*
 * Stores and reads ad bitmaps as files in one directory under the app's private files folder,
 * through a lazily created single instance. init must run first so names resolve in that
 * directory. saveBitmap creates the directory on the caller's thread, then encodes and writes on
 * the IO runner, while loadBitmap decodes synchronously on the caller's thread. Failures in both
 * paths go to the crash plugin instead of being thrown.
 */
package com.valdanor.advert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.threading.TaskExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageCache {
    private static ImageCache instance;
    private String basePath;

    private ImageCache() {
        this.basePath = "";
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns null when the file is absent, when BitmapFactory cannot decode it, or when reading
     * throws; the finally block closes the stream on every path.
     */
    public Bitmap loadBitmap(String name) {
        File f = new File(this.basePath + name);
        if (!f.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            Bitmap decodeStream = BitmapFactory.decodeStream(fis);
            fis.close();
            return decodeStream;
        } catch (Exception e) {
            CrashPlugin.getInstance().logHandledThrowable(e);
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e3) {
                    CrashPlugin.getInstance().logHandledThrowable(e3);
                    e3.printStackTrace();
                }
            }
        }
        return null;
    }

    public void init(Context context) {
        // The trailing separator lets callers pass a bare file name.
        this.basePath = context.getFilesDir().getAbsolutePath() + "/pddAdvert/";
    }

    public void saveBitmap(final Bitmap bitmap, final String name, final String contentType) {
        File f = new File(this.basePath);
        // The directory is made before the task is queued, so it exists when the write opens its
        // file, provided mkdir succeeds; mkdir creates only the last path element.
        if (!f.exists()) {
            f.mkdir();
        }
        TaskExecutors.getIoRunner().run(new Runnable() {
            @Override
            public void run() {
                Bitmap.CompressFormat format;
                String str = contentType;
                char c = 65535;
                // contentType must not be null here. The hash test only preselects, and equals
                // confirms the match, giving 0 for JPEG and 1 for PNG; any other type keeps the
                // sentinel and ends with a null format.
                int hashCode = str.hashCode();
                if (hashCode != -1487394660) {
                    if (hashCode == -879258763 && str.equals("image/png")) {
                        c = 1;
                    }
                } else if (str.equals("image/jpeg")) {
                    c = 0;
                }
                if (c != 0) {
                    if (c != 1) {
                        format = null;
                    } else {
                        format = Bitmap.CompressFormat.PNG;
                    }
                } else {
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    format = compressFormat;
                }
                // Unsupported types write nothing; a supported type creates or truncates the file
                // even when bitmap is null.
                if (format != null) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(new File(ImageCache.this.basePath + name));
                        if (bitmap != null) {
                            bitmap.compress(format, 100, fos);
                            fos.flush();
                        }
                    } catch (Exception e) {
                        CrashPlugin.getInstance().logHandledThrowable(e);
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e2) {
                                CrashPlugin.getInstance().logHandledThrowable(e2);
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }
}
