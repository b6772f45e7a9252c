/*
 * Fetches remote resources over HTTP GET. DownloadTask is a Runnable that saves a URL's content
 * into the shared cache directory, using the text after the URL's last slash as the file name, and
 * reports the outcome through DownloadCallback. If a file with that name already exists, it
 * reports success without downloading. downloadBitmap instead decodes the response directly into a
 * DownloadResult and writes nothing to disk.
 */
package com.valdanor.advert;

import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.rewardvideo.AdManager;
import com.valdanor.ulink.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    public static class DownloadTask implements Runnable {

        private final String url;
        private final DownloadCallback callback;

        public DownloadTask(String url, DownloadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        /**
         * True when the cache already holds a file with that name; its size and content are not
         * checked.
         */
        private static boolean fileExists(String filePath, String fileName) {
            File file = new File(filePath, fileName);
            return file.exists();
        }

        @Override
        public void run() {
            // For "a/b/clip.mp4" the name is "clip.mp4". A URL with no slash is used whole,
            // because lastIndexOf gives -1 and substring then starts at 0.
            String fileName = url.substring((url.lastIndexOf("/") + 1));
            String filePath = CacheDirUtils.getCacheDir(AdManager.getInstance().getApplication().getApplicationContext()).getAbsolutePath();
            if (fileExists(filePath, fileName)) {
                LogUtils.logInfo("ULINK.DownloadUtil", "file has already cached");
                callback.onSuccess();
                return;
            }
            File cache = new File(filePath);
            // mkdirs also creates missing parents. If it fails, opening the output file throws,
            // and that exception goes to onError.
            if (!cache.exists()) {
                cache.mkdirs();
            }
            InputStream is = null;
            OutputStream fos = null;
            try {
                URL urlObj = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                connection.setConnectTimeout(5 * 1000);
                connection.setRequestMethod("GET");
                is = connection.getInputStream();
                // Bytes go to a ".tmp" sibling first, so the final name appears only after the
                // whole body has been written. fileExists therefore does not treat a partial
                // download as cached.
                fos = new FileOutputStream(filePath + "/" + fileName + ".tmp");
                byte[] buffer = new byte[8 * 1024];
                int n = 0;
                while ((n = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                }
                fos.flush();
                fos.close();
                // renameTo signals failure by returning false, so that case is turned into an
                // exception to reach the cleanup and onError path.
                if (!new File(filePath, fileName + ".tmp").renameTo(new File(filePath, fileName))) {
                    throw new IOException("rename of downloaded file failed");
                }
                LogUtils.logInfo("ULINK.DownloadUtil", "file has cache success");
                callback.onSuccess();
            } catch (Exception e) {
                // Removes any partial file so that a later attempt starts fresh; onError runs
                // before the crash log.
                new File(filePath, fileName + ".tmp").delete();
                callback.onError(e);
                CrashPlugin.getInstance().logHandledThrowable(e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    public interface DownloadCallback {
        void onSuccess();

        void onError(Exception e);
    }

    /**
     * Returns null when connecting or reading fails. A non-null result can still hold a null
     * bitmap if the body was not an image.
     */
    public static DownloadResult downloadBitmap(String url) {
        DownloadResult result = null;
        try {
            URL uri = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");
            InputStream is = connection.getInputStream();
            result = new DownloadResult(is);
            connection.disconnect();
        } catch (Exception e) {
            CrashPlugin.getInstance().logHandledThrowable(e);
        }
        return result;
    }
}
