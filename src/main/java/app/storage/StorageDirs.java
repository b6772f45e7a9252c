/*
 * Chooses a directory for SDK files and reads the first line of a text file. getYsdkDir tries the
 * app-specific external files directory on Android 10 and later. Next it tries a shared external
 * path when external storage is usable, and finally a folder under internal files. It returns an
 * empty string for a null context, or after logging any exception.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import app.report.EventLogger;

public class StorageDirs {
    /**
     * When canUseExternalStorage is false, returns the internal files directory plus /YSDK without
     * creating it. Otherwise it creates the shared external directory if it is missing and returns
     * its absolute path.
     */
    private static String getLegacyYsdkDir(Context context){
        String result = "";
        if (!StorageState.canUseExternalStorage(context)){
            return context.getFilesDir().getAbsolutePath()+"/YSDK";
        }

        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/tencent/YSDK");
        if(!dir.exists()) {
            dir.mkdirs();
        }
        result = dir.getAbsolutePath();
        return result;
    }
    public static String getYsdkDir(Context context)
    {
        String result = "";
        if(context == null){
            return result;
        }
        try {
            // prefer the app-specific external directory, fall back to the legacy location
            String scp = getScopedYsdkDir(context);
            if(!TextUtils.isEmpty(scp)){
                return scp;
            }
            result = getLegacyYsdkDir(context);


            if(TextUtils.isEmpty(result))
            {
                result = "";
            }
        } catch (Exception e) {
            Logger2.log("FileUtils", e);
            EventLogger.logError(null,e);
            result = "";
        }
        return result;
    }
    /**
     * Returns an empty string for an empty path, a missing file or a read error. It returns null
     * for an empty file, since readLine gives null at end of stream.
     */
    public static String readFirstLine(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        FileReader fileReader = null;
        BufferedReader br = null;
        String result = null;
        try {
            fileReader = new FileReader(file);
            br = new BufferedReader(fileReader);
            result = br.readLine();
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
    private static String getScopedYsdkDir(Context context){
        // Before API 29 there is no scoped directory, so the empty result makes getYsdkDir fall
        // through to the legacy path.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            return "";
        }
        File file = context.getExternalFilesDir("/tencent/YSDK");

        // getExternalFilesDir gives null when shared storage is unavailable, which also sends the
        // caller to the legacy path.
        if(file == null){
            return "";
        }
        if(!file.exists()){
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
