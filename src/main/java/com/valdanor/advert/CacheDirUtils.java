package com.valdanor.advert;

import android.content.Context;

import java.io.File;

/**
 * Where the ads' files are kept: videos in the cache, pictures where ImageCache saves them.
 */
public class CacheDirUtils {

    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "ulinkVideo");
    }

    public static File getImageCacheDir(Context context) {
        return new File(context.getFilesDir(), "pddAdvert");
    }
}
