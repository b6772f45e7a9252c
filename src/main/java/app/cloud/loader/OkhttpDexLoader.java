/*
 * Makes the okhttp and okio libraries available to the app's class loader at run time when they
 * are missing. prepareOkhttpIfNeed probes for both by class name, and for each missing one it
 * opens a dex file from the app cache directory and puts that file's dex elements ahead of the app
 * loader's own, so later lookups through the app loader find those classes. The public flags hold
 * the result of the last probe, and checkOkhttp refreshes them without loading anything. The two
 * Preloaded flags are not set by this class.
 */
package app.cloud.loader;

import android.content.Context;
import android.widget.Toast;

import app.storage.Logger2;
import app.thread.ThreadManager;

import com.tencent.ysdk.framework.dynamic.utils.Reflect;
import com.tencent.ysdk.shell.framework.ShellContext;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

public class OkhttpDexLoader {

    /**
     * Set by each probe in checkOkhttp and prepareOkhttpIfNeed and not updated after a load, so
     * CgInitCommand reports the state from before loading.
     */
    public static boolean okhttpExists;
    public static boolean okioExists;

    /**
     * CgInitCommand reports these in its init event; nothing in this class assigns them.
     */
    public static boolean okhttpPreloaded;
    public static boolean okioPreloaded;

    /**
     * pathList is declared on BaseDexClassLoader, which both DexClassLoader and the app loader
     * extend, so the field is looked up on that class rather than on the loader's runtime class.
     */
    private static Object getPathList(Object baseDexClassLoader)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        return readField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    /**
     * getDeclaredField sees only fields declared on clazz itself and not inherited ones, which is
     * why callers pass the declaring class.
     */
    private static Object readField(Object obj, Class<?> clazz, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    /**
     * Builds a new array of arr1's component type with arr1's items first and arr2's after; for
     * example, lengths 2 and 3 give [a0, a1, b0, b1, b2]. Both arguments must be arrays, and
     * neither one is changed.
     */
    private static Object concatArrays(Object arr1, Object arr2) {
        Class<?> componentType = arr1.getClass().getComponentType();
        int arr1Length = Array.getLength(arr1);
        int length = arr1Length + Array.getLength(arr2);
        Object result = Array.newInstance(componentType, length);
        for (int i = 0; i < length; i++) {
            Array.set(result, i, i < arr1Length ? Array.get(arr1, i) : Array.get(arr2, i - arr1Length));
        }
        return result;
    }

    /**
     * Updates only the flags and never loads; an exception here is logged instead of being thrown.
     */
    public static void checkOkhttp() {
        try {
            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");
            Logger2.info("YSDK_CG_LOGIN", "checkOkhttp isOkhttpExists= " + okhttpExists + " , isOkioExists= " + okioExists);
        } catch (Exception e) {
            Logger2.error("YSDK_CG_LOGIN", "checkOkhttp " + e.getMessage());
        }
    }

    /**
     * Opens the file in a DexClassLoader whose parent is the app loader, then sets the app
     * loader's dexElements to the new loader's elements followed by the app's own. Android
     * searches this array in order, so a class in the dex file takes precedence over a same-named
     * class already in the app. dexElements is written through the runtime class of the pathList
     * object, which declares that field.
     */
    private static void loadDexFile(File file)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Context context = ShellContext.getInstance().getContext();
        ClassLoader appClassLoader = context.getClassLoader();
        ClassLoader dexClassLoader = new DexClassLoader(file.getAbsolutePath(), null, null, appClassLoader);

        Object dexPathList = getPathList(dexClassLoader);

        Object appClassLoadPathList = getPathList(appClassLoader);

        Object dexDexElements = getDexElements(dexPathList);
        Object appDexElements = getDexElements(appClassLoadPathList);

        // The dex file's elements come first; reversing the arguments would let the app's classes
        // be found first.
        Object concatArrays = concatArrays(dexDexElements, appDexElements);

        Object appPathList = getPathList(appClassLoader);

        writeField(appPathList, appPathList.getClass(), "dexElements", concatArrays);
    }

    private static void writeField(Object obj, Class<?> clazz, String fieldName, Object value)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(obj, value);
    }

    /**
     * Any Exception thrown by Class.forName, such as ClassNotFoundException, counts as absent.
     */
    private static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns 0 after loading whatever was missing. Otherwise it returns 103115 when both classes
     * already exist, 103116 or 103117 when the okhttp or okio dex file is missing from the cache
     * directory, and 103118 when any step throws. Both files are checked before either is loaded,
     * so a missing okio file also leaves okhttp unloaded.
     */
    public static int prepareOkhttpIfNeed() {
        try {
            okhttpExists = classExists("okhttp3.OkHttpClient");
            okioExists = classExists("okio.Okio");

            if (okhttpExists && okioExists) {
                Logger2.info("YSDK_CG_LOGIN", "prepareOkhttpIfNeed isOkhttpExists true isOkIoExists true");
                return 103115;
            }

            Context context = ShellContext.getInstance().getContext();
            String cachePath = "/data/data/" + context.getPackageName() + "/cache";

            Logger2.info("YSDK_CG_LOGIN", "prepareOkhttpIfNeed cachePath= " + cachePath);

            File okhttpDexFile = new File(cachePath, "okhttp-3.10.0.dex");
            File okioDexFile = new File(cachePath, "okio-1.14.0.dex");

            // A file is needed only for a library that is absent, so when okhttp is present its
            // file may be missing.
            if (!okhttpExists && !okhttpDexFile.exists()) {
                Logger2.info("YSDK_CG_LOGIN", "okhttpDexFile not exists " + okhttpDexFile.toString());
                return 103116;
            }

            if (!okioExists && !okioDexFile.exists()) {
                Logger2.info("YSDK_CG_LOGIN", "okioDexFile not exists " + okioDexFile.toString());
                return 103117;
            }

            // 添加okhttp
            if (!okhttpExists) {
                Logger2.info("YSDK_CG_LOGIN", "fill okioDexFile");
                loadDexFile(okhttpDexFile);
            }

            // 添加okio
            if (!okioExists) {
                Logger2.info("YSDK_CG_LOGIN", "fill okioDexFile");
                loadDexFile(okioDexFile);
            }

            // Resolving okhttp3.internal.Version after the merge shows that the loaded classes can
            // be reached; if this fails, control goes to the catch, which returns 103118.
            String okHttpVersion = ((String) Reflect
                    .on("okhttp3.internal.Version")
                    .call("userAgent")
                    .get());

            Logger2.info("YSDK_CG_LOGIN", "okHttpVersion= " + okHttpVersion);
            showToast("finish load!okhttpVersion= " + okHttpVersion);

            return 0;
        } catch (Exception e) {
            showToast("finish fail!" + e.getMessage());
            Logger2.info("YSDK_CG_LOGIN", "prepareOkhttpIfNeed exception= " + e.getMessage());
            return 103118;
        }
    }

    /** The load runs on worker threads, which have no looper to show a toast: it is shown on the main thread. */
    private static void showToast(final String text) {
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShellContext.getInstance().getActivity(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * pathList's runtime class must declare dexElements, or NoSuchFieldException propagates to the
     * caller.
     */
    private static Object getDexElements(Object pathList)
            throws IllegalAccessException, NoSuchFieldException {
        return readField(pathList, pathList.getClass(), "dexElements");
    }
}
