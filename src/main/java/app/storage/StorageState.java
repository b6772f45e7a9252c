/*
 * Reports external storage status. isExternalStorageMounted also accepts read-only mounts, while
 * canUseExternalStorage additionally requires the storage permission check, a writable mount, and
 * a root directory that exists and can be read and written.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.device.info.PermissionChecker;

public class StorageState {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return "mounted".equals(state) || "mounted_ro".equals(state);
    }

    public static boolean canUseExternalStorage(Context context) {
        if(!PermissionChecker.hasStoragePermission(context)){
            return false;
        }
        String state = Environment.getExternalStorageState();
        File path = Environment.getExternalStorageDirectory();
        return "mounted".equals(state) && path.exists() && path.canWrite() && path.canRead();
    }
}
