/*
 * Starts the security library in two separate ways. getInstance builds a single HadesSoManager,
 * which fetches the library file if needed, decrypts it and loads it. load instead asks the shell
 * context to load a bundled native library and routes its reports into reportEvent. The static
 * instance and loaded flag guard each path against repeat calls. If the bundled load fails, the
 * error is logged and a toast is posted on the main thread.
 */
package app.hades;

import app.hades.loader.HadesSoManager;
import app.storage.Logger2;
import app.thread.ThreadManager;

import android.widget.Toast;

import com.tencent.ysdk.hadeslib.HadesListener;
import com.tencent.ysdk.hadeslib.HadesManager;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public final class HadesLoader {

	/**
	 * the singleton
	 */
	private static HadesLoader instance = null;

	/**
	 * loaded flag
	 */
	private static boolean loaded = false;

	private HadesLoader(String url, String fileName, String key) {
		new HadesSoManager(url, fileName, key);
	}

    /**
     * Only the first call's url, fileName and key are used; later calls return the existing
     * instance and ignore their arguments.
     */
    public final static synchronized HadesLoader getInstance(String url, String fileName, String key) {
        if (instance == null) {
            instance = new HadesLoader(url, fileName, key);
        }

        return instance;
    }

    public static final void load() {
        if (loaded) {
            return;
        }

        // The flag is set before the attempt, so a failed load is not retried on a later call.
        loaded = true;
        try {
            ShellContext.getInstance().loadLibrary("libhadeslib.so");
            HadesManager.getInstance().setHadesListener(new HadesListener() {
                @Override
                public void doReport(String retDetail, String fullUrl) {
                    reportEvent(retDetail, fullUrl);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger2.error("YSDK_DOCTOR", "so文件加载异常，缺少libhadeslib.so文件");
            // A toast has to be shown on the main thread, so it is posted through ThreadManager.
            ThreadManager.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    Toast.makeText(ShellContext.getInstance().getContext(),"so加载异常，缺少libhadeslib.so文件" , Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Packs fullurl and retDetail into a raw map and forwards it with result 0; ReportHelper then
     * adds device fields to this same map.
     */
    public static void reportEvent(String retDetail, String fullUrl) {
        Map hashMap = new HashMap<>();
        hashMap.put("fullurl", fullUrl);
        hashMap.put("retDetail", retDetail);
        HadesSoManager.report("event_PayReport_unsafe", 0, retDetail, hashMap);
    }
}
