/*
 * Checks whether the calling process or the app holds permissions by asking the context about each
 * permission name, and requires every one of them to be granted. The network, phone and storage
 * helpers pass fixed permission names to hasPermissions.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class PermissionChecker {
    public static boolean hasNetworkStatePermission(Context context) {
        if(context == null) {
            return false;
        } else {
            String[] permissions = new String[]{"android.permission.ACCESS_NETWORK_STATE"};
            return hasPermissions(context, permissions);
        }
    }

    public static boolean hasPhoneStatePermission(Context context) {
        String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};
        return hasPermissions(context, permissions);
    }

    /**
     * Returns false for a null or empty list or for any empty name. Otherwise it returns true only
     * when every name is granted, and it stops at the first name that is not.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if(permissions != null && permissions.length != 0) {
            String[] list = permissions;
            int count = permissions.length;

            for(int index = 0; index < count; ++index) {
                String permission = list[index];
                if(TextUtils.isEmpty(permission)) {
                    return false;
                }

                boolean granted = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if(!granted) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public static boolean hasStoragePermission(Context context) {
        if(context == null) {
            return false;
        } else {
            int sdkInt = Build.VERSION.SDK_INT;
            // Storage permissions are checked only on API 16 through 28. Below 16 and from 29 on,
            // the result is true without asking. Example: on API 28 both read and write must be
            // granted, while on API 30 the result is true.
            return sdkInt >= 16 && sdkInt < 29?
                    hasPermissions(context, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
                    :true;
        }
    }
}
