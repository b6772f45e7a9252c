/*
 * Process-wide facade over the module registered as "stat". The StatService is looked up lazily
 * and cached once found; until such a module is present, report calls do nothing and return false
 * or an empty id. Static helpers supply device-related values such as qimei and load state to
 * report builders like EventLogger, falling back to fixed values when a lookup throws.
 */
package app.report;

import app.device.info.DownloaderPackageCache;
import app.module.ModuleBase;
import app.module.ModuleManager;
import app.network.DeviceUtils;
import app.util.StringUtils;

import java.util.Map;

public class StatReporter {

    private volatile static StatReporter instance;
    private StatService statService;

    private StatReporter() {

    }

    /**
     * Caches only a successful lookup; if the module is missing or is not a StatService, the field
     * stays null and the next call searches again.
     */
    private StatService getStatService() {
        if (null != statService) {
            return statService;
        }

        final ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            final ModuleBase pluginBase = moduleManager.getModule("stat");
            if (pluginBase instanceof StatService) {
                statService = (StatService) pluginBase;
            }
        }

        return statService;
    }

    /**
     * Returns "1" when downloader package info is present and "0" otherwise, including when the
     * lookup throws, which is also reported through EventLogger.logError.
     */
    public static String getLoadState() {
        try {
            if (DownloaderPackageCache.getDownloaderPackageInfo() != null) {
                return String.valueOf(1);
            } else {
                return String.valueOf(0);
            }
        } catch (final Throwable e) {
            EventLogger.logError(null, e);
            return String.valueOf(0);
        }
    }

    /**
     * Double-checked locking on the volatile instance field, so concurrent first callers share one
     * object.
     */
    public static StatReporter getInstance() {
        if (null == instance) {
            synchronized (StatReporter.class) {
                if (null == instance) {
                    instance = new StatReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string when the lookup throws.
     */
    public static String getQimei() {
        String qimei = "";
        try {
            qimei = DeviceUtils.getQimei16();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return qimei;
    }

    public void reportEvent(final String event, final Map<String, String> params, final boolean isRealTime) {
        final StatService mStatService = getStatService();
        if (mStatService != null) {
            mStatService.reportEvent(event, params, isRealTime);
        }
    }

    public boolean reportTimedEvent(final String event, final boolean beginReport, final long elapsedTime,
                                    final long duration, final Map<String, String> params, final Map<String, String> attributes,
                                    final boolean isRealTime) {
        boolean result = false;

        final StatService statService = getStatService();
        if (statService != null) {
            result = statService.reportTimedEvent(event, beginReport, elapsedTime, duration, params, attributes, isRealTime);
        }

        return result;
    }

    /**
     * Returns an empty string when there is no service, and any value StringUtils.isEmpty treats
     * as empty is normalized to "".
     */
    public String getUserId() {
        String uid = "";

        final StatService mStatService = getStatService();
        if (null != mStatService) {
            uid = mStatService.getUserId();
        }

        return StringUtils.isEmpty(uid) ? "" : uid;
    }


}
