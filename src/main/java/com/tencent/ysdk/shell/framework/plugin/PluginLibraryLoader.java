/*
 * Loads a native library by its bare name, first trying a copy inside the currently loaded
 * plugin's lib directory and otherwise falling back to System.loadLibrary. The plugin path checks
 * the device ABIs in preference order, maps each to a plugin folder, and loads the first non-empty
 * lib<name>.so it finds there by absolute path. Failures on both paths are caught and logged, so
 * loadLibrary never throws.
 */
package com.tencent.ysdk.shell.framework.plugin;

import app.storage.Logger2;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ysdk.framework.YSDKInitProvider;
import com.tencent.ysdk.framework.dynamic.manager.LoadedPluginInfo;
import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.innerapi.DynamicInnerApi;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class PluginLibraryLoader {
    private static Set getSupportedAbiDirs() {
        // LinkedHashSet keeps the device's ABI preference order while dropping repeats. For
        // example, [arm64-v8a, armeabi-v7a, armeabi] becomes [arm64-v8a, armeabi-v7a].
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        if (Build.VERSION.SDK_INT >= 21) {
            for (String str : Build.SUPPORTED_ABIS) {
                linkedHashSet.addAll(getLibDirsForAbi(str));
            }
        } else {
            // Before API 21 only the primary CPU_ABI is consulted.
            linkedHashSet.addAll(getLibDirsForAbi(Build.CPU_ABI));
        }
        return linkedHashSet;
    }

    private static void loadDefaultLibrary(String str) {
        Logger2.log("YSDK_PLUGIN_Load_Library", "loadDefaultSo");
        try {
            // Resolves the name through the app's own native library path and is used when no
            // plugin copy was loaded.
            System.loadLibrary(str);
            Logger2.log("YSDK_PLUGIN_Load_Library", "YSDKSo module is OK");
        } catch (Throwable th) {
            th.printStackTrace();
            Logger2.log("YSDK_PLUGIN_Load_Library", "YSDKSo module is bad");
        }
    }

    private static boolean loadPatchLibrary(File libPath, String libName) {
        File file;
        Set supportedAbiDirs = getSupportedAbiDirs();
        String str = "lib" + libName + ".so";
        Iterator it = supportedAbiDirs.iterator();
        while (true) {
            file = null;
            if (!it.hasNext()) {
                break;
            }
            // For libName "foo" and folder "arm64-v8a" this checks <libPath>/arm64-v8a/libfoo.so.
            // A zero-length file is treated as absent and the search moves on to the next folder.
            File file2 = new File(libPath.getAbsolutePath() + File.separator + ((String) it.next()) + File.separator + str);
            if (file2.exists() && file2.length() > 0) {
                file = file2;
                break;
            }
        }
        if (file == null) {
            return false;
        }
        Logger2.log("YSDK_PLUGIN_Load_Library", "find matched lib file : " + file.getAbsolutePath());
        try {
            // System.load needs an absolute path, unlike System.loadLibrary, which takes a bare
            // name.
            System.load(file.getAbsolutePath());
            Logger2.log("YSDK_PLUGIN_Load_Library", "load patch lib success : " + libName);
            return true;
        } catch (Exception e) {
            // Exceptions are sent to stat reporting, while LinkageErrors such as an unsatisfied
            // link are only logged. Either way, returning false makes the caller fall back to the
            // default library.
            DynamicInnerApi.reportStatError(null, e);
            return false;
        } catch (LinkageError e) {
            e.printStackTrace();
            Logger2.log("YSDK_PLUGIN_Load_Library", "load patch lib failed : " + libName);
            return false;
        }
    }

    public static void loadLibrary(String str) {
        // The plugin copy is tried only when plugin loading is enabled, and the default load runs
        // when that is disabled or the plugin attempt returns false.
        if (!YSDKInitProvider.isLoadPlugin() || !tryLoadPluginLibrary(str)) {
            loadDefaultLibrary(str);
        }
    }

    private static boolean tryLoadPluginLibrary(String str) {
        String str2;
        if (TextUtils.isEmpty(str)) {
            str2 = "illegal parameter!";
        } else if (str.endsWith(".so")) {
            // The name must be bare, like "foo", because "lib" and ".so" are added when the file
            // path is built.
            str2 = "illegal libName!";
        } else {
            LoadedPluginInfo loadedPluginInfo = PluginManager.getInstance().getLoadedPluginInfo();
            if (loadedPluginInfo == null) {
                // With no loaded plugin, or a plugin without a lib path, this returns false
                // quietly without logging.
                return false;
            }
            String libPath = loadedPluginInfo.getPluginFileInfo().getLibPath();
            if (!TextUtils.isEmpty(libPath)) {
                return loadPatchLibrary(new File(libPath), str);
            }
            return false;
        }
        Logger2.log("YSDK_PLUGIN_Load_Library", str2);
        return false;
    }

    // All 32-bit ARM ABIs load from the armeabi-v7a folder of the plugin.
    private static Set getLibDirsForAbi(String str) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        int abiIndex;
        // The switch maps each known ABI string to an index. Any other ABI, for example x86_64,
        // gets -1 and therefore an empty set, so no plugin folder is searched for it.
        switch (str) {
            case "armeabi":
                abiIndex = 2;
                break;
            case "armeabi-v7a-hard":
                abiIndex = 1;
                break;
            case "x86":
                abiIndex = 4;
                break;
            case "armeabi-v7a":
                abiIndex = 0;
                break;
            case "arm64-v8a":
                abiIndex = 3;
                break;
            default:
                abiIndex = -1;
                break;
        }
        if (abiIndex == 0 || abiIndex == 1 || abiIndex == 2) {
            linkedHashSet.add("armeabi-v7a");
        } else if (abiIndex == 3) {
            linkedHashSet.add("arm64-v8a");
        } else if (abiIndex == 4) {
            linkedHashSet.add("x86");
        }
        return linkedHashSet;
    }
}
