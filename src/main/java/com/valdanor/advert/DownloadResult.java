/*
 * Decodes an image stream into a bitmap once, in the constructor, and keeps the decoder options so
 * the detected MIME type can still be read afterwards.
 */
package com.valdanor.advert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdanor.crashplugin.CrashPlugin;

import java.io.InputStream;

public class DownloadResult {
    private Bitmap bitmap = null;
    private final BitmapFactory.Options options;

    public DownloadResult(InputStream inputStream) {
        options = new BitmapFactory.Options();
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            CrashPlugin.getInstance().logHandledThrowable(e);
            e.printStackTrace();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The decode fills this in; it is null when the stream could not be read as an image.
     */
    public String getMimeType() {
        return options.outMimeType;
    }
}
