/*
 * Singleton that sets up crash capture and reporting. start installs the uncaught handler, takes
 * the worker thread's Handler and queues startup work on it: recording the process start time,
 * then listing papm files, calling the Policy's onStart and checking cached reports, and ten
 * seconds later clearing old date keys, refreshing device info and registering a connectivity
 * receiver. Cached crash files are checked through CrashProcessor at launch and on each reconnect,
 * except during a random part of the first hour after midnight. The handler field is shared by all
 * posted work and is only set in start, so start must run before logHandledThrowable or the
 * receiver can do anything.
 */
package com.valdanor.crashplugin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valdanor.crash.CrashProcessor;
import com.valdanor.crash.ExceptionBean;
import com.valdanor.crash.SessionInfo;
import com.valdanor.pinduoduo.apm4sdk.crash.service.CrashReportIntentService;
import com.valdanor.papm.PapmLog;
import com.valdanor.papm.PapmManager;
import com.valdanor.policy.ConfigSource;
import com.valdanor.policy.Policy;
import com.valdanor.report.DeviceInfoCache;
import com.valdanor.util.DeviceUtil2;
import com.valdanor.util.FileUtil;
import com.valdanor.util.ProcessUtil;
import com.valdanor.worker.WorkThread;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class CrashPlugin {
    private static volatile CrashPlugin             instance;
    /**
     * Set in start only after handler is assigned, so logHandledThrowable can post safely once it
     * reads true.
     */
    private volatile boolean                        initialized = false;
    private               Policy listener;
    private               Handler  handler;
    /**
     * -1 means not yet read; afterwards it holds the timestamp stored by the previous start, or 0
     * when none was stored.
     */
    private               long     processLastStartTime = -1L;
    /**
     * The same Set instance is handed to CrashExceptionHandler, which keeps the reference, so
     * entries added here later are seen at crash time.
     */
    private               Set<ConfigSource> listeners = new HashSet<>();
    /**
     * Cached per process after the first getTombstoneDir call.
     */
    private static        String   tombstoneDir;

    private CrashPlugin() {
        PapmManager.getInstance().getCallback();
    }

    private void registerNetworkReceiver() {
        // The receiver is registered only when PapmManager reports the current package.
        if (!PapmManager.getInstance().isCurrentPackage()) {
            return;
        }

        PapmLog.logError("Papm.Crash.Plugin", "registerNetworkChangeBroadcastReceiver.");
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Context appContext = PapmManager.getInstance().getApplication();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // onReceive runs on the main thread; the network check and file scan are moved
                // onto the worker handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean connected = DeviceUtil2.isNetworkConnected(appContext);
                        PapmLog.logError("Papm.Crash.Plugin", "receive CONNECTIVITY_CHANGE broadcast connected: " + connected);
                        if (!connected) {
                            return;
                        }
                        // isLaunch false makes the cached files check run whether or not the
                        // report process is alive.
                        uploadCachedReports(false);
                    }
                });
            }
        }, filter);
    }


    /**
     * Double-checked so concurrent callers read the stored value once; reading happens before
     * writing the new time, otherwise the field would hold the current start instead of the
     * previous one.
     */
    private void initProcessStartTime() {
        if (processLastStartTime != -1L) {
            return;
        }

        synchronized (this) {
            if (processLastStartTime != -1L) {
                return;
            }
            processLastStartTime = PapmManager.getInstance().getSharedPreferences()
                    .getLong("process_last_start_time",0);
            PapmManager.getInstance().getSharedPreferences()
                    .edit()
                    .putLong("process_last_start_time", System.currentTimeMillis())
                    .apply();
        }
    }

    /**
     * Returns whatever the callback reports at each call; nothing is stored.
     */
    public static long getAppStartTime() {
        return PapmManager.getInstance().getCallback().getCurrentTime();
    }



    /**
     * Takes the text after the last colon of the app id, e.g. "com.example.app:push" gives "push";
     * an id without a colon, or a null id, gives "main".
     */
    public static String getProcessName() {
        String appId = PapmManager.getInstance().getAppId();

        if (appId == null) {
            PapmLog.logError("Papm.Crash.Plugin", "getProcessName null.");
            return "main";
        }
        if (appId.contains(":")) {
            return appId.substring(appId.lastIndexOf(":") + 1);
        }
        return "main";
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is ever built.
     */
    public static CrashPlugin getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (CrashPlugin.class) {
            if (instance != null) {
                return instance;
            }

            instance = new CrashPlugin();
            return instance;
        }
    }


    /**
     * Inside the midnight window nothing is checked; otherwise a launch call checks only when the
     * report process is not running, and a non-launch call always checks.
     */
    private void uploadCachedReports(boolean isLaunch) {
        PapmLog.logError("Papm.Crash.Plugin", "uploadCachedCrashAndAnrInfo, isLaunch: " + isLaunch);
        String msg = "";

        if (isFirstHalfHourOfDay()) {
            msg = "uploadCachedCrashAndAnrInfo, isFirstTenMinutesOfOneDay return.";
        } else {
            boolean isAlive = isReportProcessAlive();
            msg = "uploadCachedCrashAndAnrInfo report process alive: " + isAlive;

            if (!isLaunch || !isAlive) {
                CrashProcessor.checkCachedCrashFiles();
            }
        }

        PapmLog.logError("Papm.Crash.Plugin", msg);
    }

    /**
     * Packs the stack body, the bean's crash stacks and the id into a SessionInfo and starts the
     * report service with it; any Throwable while building or starting returns false.
     */
    public static boolean reportCrash(ExceptionBean eb, String stackBody, String crashId) {
        try {
            Application app = PapmManager.getInstance().getApplication();
            SessionInfo sessionInfo = SessionInfo.create(stackBody, eb.getCrashStacks(), crashId);
            Intent intent = new Intent();
            intent.setClass(app, CrashReportIntentService.class);
            intent.setAction("papm.crash.service.action.crashReport");
            intent.putExtra("crashIntent", sessionInfo);
            app.startService(intent);
            PapmLog.logError("Papm.Crash.Plugin", "startReportService.");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private void printPapmFiles() {
        // Runs only when the app id equals the package name ignoring case, so an app id with a
        // ":suffix" process part is skipped.
        if (!PapmManager.getInstance().getApplication().getPackageName().equalsIgnoreCase(
                PapmManager.getInstance().getAppId())) {
            return;
        }
        File papmDir = null;
        try {
            // getExternalFilesDir can return null, which ends the method below; if it throws, the
            // internal files directory is used instead.
            papmDir = PapmManager.getInstance().getApplication().getExternalFilesDir("papm");
        } catch (Throwable tx) {
            papmDir = new File(PapmManager.getInstance().getApplication().getFilesDir() +
                    File.separator + "papm");
        }
        if (papmDir == null) {
            return;
        }

        List<String> listFilePaths = FileUtil.listFilePaths(papmDir);
        if (listFilePaths == null || listFilePaths.isEmpty()) {
            return;
        }
        PapmLog.logError("Papm.Crash.Plugin", "printFilesOfPapm: \n");
        for (String f : listFilePaths) {
            // Paths containing "placeholder" are left out of the log.
            if (f.contains("placeholder")) {
                continue;
            }
            PapmLog.logError("Papm.Crash.Plugin", f);
        }
    }

    /**
     * True only when a running process has exactly the report process name, ignoring case; a
     * missing ActivityManager, a failed query or an empty list all give false.
     */
    public static boolean isReportProcessAlive() {
        ActivityManager am = (ActivityManager) PapmManager.getInstance().getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = null;

        try {
            runningAppProcesses = am.getRunningAppProcesses();
        } catch (Throwable t) {
            PapmLog.logWarn("Papm.Crash.Plugin", "", t);
        }

        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return false;
        }

        boolean isCrashProcessRunning = false;
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info == null) {
                continue;
            }
            if (!"com.valdanor.pinduoduo:report".equalsIgnoreCase(info.processName)) {
                continue;
            }
            isCrashProcessRunning = true;
            break;
        }
        return isCrashProcessRunning;
    }

    /**
     * 把之前SharedPreferences中的key值内容清除掉(清除1号到昨天的)
     */
    private void clearExpiredSpKeys() {
        try {
            String currDate = ProcessUtil.getCurrentDate();
            // Characters from index 6 give the day of month and the first six the year-month
            // prefix; for day 15 the loop removes keys for days 14 down to 1, zero-padding single
            // digits, e.g. prefix + "09".
            int day = Integer.parseInt(currDate.substring(6));
            SharedPreferences.Editor editor = PapmManager.getInstance().getSharedPreferences().edit();
            for (int i = 1; i < day; i++) {
                String dateInt = (day - i < 10) ? "0" + (day - i) : String.valueOf(day - i);
                String date = currDate.substring(0, 6) + dateInt;
                PapmLog.logInfo("Papm.Crash.Plugin", "clearExpiredSpKey date is: " + date);
                editor.remove(date);
            }
            // commit writes synchronously, which is fine here because this runs on the worker
            // thread; a parse failure skips all removals and is logged.
            editor.commit();
        } catch (Throwable tx) {
            PapmLog.logError("Papm.Crash.Plugin", Log.getStackTraceString(tx));
        }
    }

    public static String getTombstoneDir() {
        if (!TextUtils.isEmpty(tombstoneDir)) {
            return tombstoneDir;
        }

        // The path is cacheDir/tombstone/<process>/ with a trailing separator.
        String processName = getProcessName();

        try {
            tombstoneDir = PapmManager.getInstance().getCacheDir() + File.separator +
                    "tombstone" + File.separator + processName + File.separator;
        } catch (Throwable tx) {
            tombstoneDir = PapmManager.getInstance().getCacheDir() + File.separator +
                    "tombstone" + File.separator + processName + File.separator;
        }
        return tombstoneDir;
    }

    /**
     * True only in hour "00" and when the minute is at most a random 0..59, so at minute m the
     * chance is (60-m)/60; at 00:45 that is 15/60, or 25%, and outside hour 0 it is always false.
     * If the minute cannot be parsed it stays 0.
     */
    public static boolean isFirstHalfHourOfDay() {
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH",
                Locale.getDefault());
        String hour = hourFormat.format(new Date(System.currentTimeMillis()));

        int minutes = 0;
        try {
            SimpleDateFormat minutesFormat = new SimpleDateFormat("mm",
                    Locale.getDefault());
            minutes = Integer.parseInt(minutesFormat.format(new Date(System
                    .currentTimeMillis())));
        } catch (Exception e) {
            //ignore
        }

        PapmLog.logError("Papm.Crash.Plugin", "isFirstHalfHourOfOneDay hour is: " + hour + " ,minutes: " + minutes);
        Random random = new Random();
        int r = random.nextInt(60);
        return "00".equals(hour) && minutes <= r;
    }

    private void installUncaughtHandler() {
        // Wraps the current default handler so it still runs after crash processing.
        CrashExceptionHandler handler = new CrashExceptionHandler(Thread.getDefaultUncaughtExceptionHandler(), listeners);
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public Policy getListener() {
        return listener;
    }

    public void start(Policy listener) {
        this.listener = listener;

        // The handler is installed before any queued work, so crashes during startup are caught.
        installUncaughtHandler();
        handler = WorkThread.getInstance().getHandler();
        initialized = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs first on the worker thread, before any later steps can read the start time.
                initProcessStartTime();

                // Routing through the main looper delays this step until the main thread reaches
                // the message, then sends the work back to the worker thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                printPapmFiles();
                                CrashPlugin.this.listener.onStart();
                                uploadCachedReports(true);
                            }
                        });
                    }
                });

                // Delayed ten seconds after the first worker task runs; if any of the three steps
                // throws, the rest are skipped and a non-launch check of cached reports is made
                // instead.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            clearExpiredSpKeys();
                            DeviceInfoCache.getInstance().refresh();
                            registerNetworkReceiver();
                        } catch (Throwable t) {
                            PapmLog.logInfo("Papm.Crash.Plugin", "", t);
                            uploadCachedReports(false);
                        }
                    }
                }, 10 * 1000L);
            }
        });
    }

    public void logHandledThrowable(final Throwable e) {
        if (e == null) {
            PapmLog.logError("Papm.Crash.Plugin","logHandledThrowable, e is null, return.");
            return;
        }

        if (!initialized) {
            PapmLog.logError("Papm.Crash.Plugin","logAopThrowable, CrashPlugin not init, return.");
            return;
        }

        // The calling thread is captured here because the posted task runs on the worker thread.
        final Thread thread = Thread.currentThread();
        PapmLog.logError("Papm.Crash.Plugin","logHandledThrowable: " + e.getMessage());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The exception is uploaded with the "handled" tag, unlike uncaught crashes.
                CrashProcessor.uploadCaughtException(e, thread, "handled");
            }
        });
    }
}
