/*
 * Persists CGInitInfo in the "sp_cg_info" preferences of the shell's window context and reads it
 * back. The keys and defaults in loadInitInfo must match what saveInitInfo writes, and the guid is
 * stored under "yybGuid". Without a window context, loading returns EMPTY and saving does nothing.
 */
package app.cloud.loader;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.Logger2;
import app.util.PreferenceUtils;
import com.tencent.ysdk.shell.framework.ShellContext;

public class CGInitInfoStore {
    public static CGInitInfo loadInitInfo() {
        Context context = ShellContext.getInstance().getWindowContext();
        if (context == null) return CGInitInfo.EMPTY;
        
        SharedPreferences sp = context.getSharedPreferences("sp_cg_info", 0);
        if (sp == null) return CGInitInfo.EMPTY;
        
        boolean dynamicLoad = PreferenceUtils.getPrefBoolean(sp, "isDynamicLoadOkhttp", false);
        String guid = PreferenceUtils.getPrefString(sp, "yybGuid", "");
        // A default of 6 matches the CGInitInfo field default, so a store that was never written
        // reads the same as EMPTY.
        int loginMode = PreferenceUtils.getPrefInt(sp, "loginMode", 6);
        
        return new CGInitInfo(dynamicLoad, guid, loginMode);
    }

    public static void saveInitInfo(CGInitInfo initInfo) {
        Context context = ShellContext.getInstance().getWindowContext();
        if (context == null) return;
        
        SharedPreferences sp = context.getSharedPreferences("sp_cg_info", 0);
        if (sp == null) return;
        
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) return;
        
        editor.putString("yybGuid", initInfo.getGuid());
        editor.putInt("loginMode", initInfo.getLoginMode());
        editor.putBoolean("isDynamicLoadOkhttp", initInfo.isDynamicLoadOkhttp());
        // commit writes synchronously, so a loadInitInfo call made right after this one sees the
        // new values.
        editor.commit();
        
        Logger2.log("YSDK_LOGIN", "putCGInitInfo finish");
    }
}
