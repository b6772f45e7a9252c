/*
 * Finds and prunes the shared ad cache directory. Both getCacheFile and clean resolve that
 * directory through the application held by AdManager, so the manager must already have one. clean
 * lists the directory with the oldest file first and deletes stale files, walking from the newest
 * down. It then lists the directory again and, when more than five files remain, deletes from the
 * oldest so that only the three newest survive.
 */
package com.valdanor.advert;

import com.valdanor.rewardvideo.AdManager;
import com.valdanor.ulink.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class FileCacheCleaner {

    /**
     * Joins the relative path onto the cache directory; the file does not have to exist.
     */
    public static File getCacheFile(String path) {
        String url = CacheDirUtils.getCacheDir(AdManager.getInstance().getApplication().getApplicationContext()).getAbsolutePath() + "/" + path;

        return new File(url);
    }

    /**
     * Sorts ascending by lastModified, so index 0 is the oldest. listFiles returns null for a
     * missing or unreadable directory, which gives an empty list here.
     */
    static List<File> listSortedFiles(File directory) {
        List<File> files = new LinkedList<>();
        File[] directoryFiles = directory.listFiles();

        if (directoryFiles != null) {
            files = Arrays.asList(directoryFiles);
            Collections.sort(files, new ModifiedTimeComparator());
        }

        return files;
    }

    /**
     * Deletes cached files older than one hour, then trims the cache when more than five files remain.
     */
    public static synchronized void clean() {
        String cachePath = CacheDirUtils.getCacheDir(AdManager.getInstance().getApplication().getApplicationContext()).getAbsolutePath();
        File cacheDirectory = new File(cachePath);
        List<File> needToDelete = listSortedFiles(cacheDirectory);
        int size = needToDelete.size();
        for (int i = size - 1; i >= 0; i--) {
            LogUtils.logInfo("ULink.VideoManager", String.valueOf(needToDelete.get(i).lastModified()));
            // A file modified at 1,000,000 ms is deleted by any clean that runs after 4,600,000
            // ms.
            if (System.currentTimeMillis() > needToDelete.get(i).lastModified() + 3600 * 1000) {
                if (needToDelete.get(i).delete()) {
                    LogUtils.logInfo("ULink.VideoManager", needToDelete.get(i).getAbsolutePath() + " deleted");
                }
            }
        }
        // Lists again so the count covers only the files that survived the age pass.
        needToDelete = listSortedFiles(cacheDirectory);
        int number = needToDelete.size();
        if (number > 5) {
            // When more than five remain, deletes from the oldest up. Only the three newest stay:
            // with 8 files, indices 0..4 go and 5..7 stay.
            for (int i = 0; i < number - 3; i++) {
                LogUtils.logInfo("ULink.VideoManager", String.valueOf(needToDelete.get(i).lastModified()));
                if (needToDelete.get(i).delete()) {
                    LogUtils.logInfo("ULink.VideoManager", needToDelete.get(i).getAbsolutePath() + " deleted");
                }
            }
        }
    }

    /**
     * Orders files by lastModified, ascending. Long.compare avoids the overflow that subtracting
     * two timestamps could hit.
     */
    private static final class ModifiedTimeComparator implements Comparator {
        private int compareTime(long lhs, long rhs) {
            return Long.compare(lhs, rhs);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareFiles((File) lhs, (File) rhs);
        }

        public int compareFiles(File lhs, File rhs) {
            return compareTime(lhs.lastModified(), rhs.lastModified());
        }
    }
}
