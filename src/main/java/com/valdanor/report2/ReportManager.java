/*
 * Sends ad tracking reports (exposure, win, loss and metric pings) over HTTP and keeps each one in
 * a TrackInfoDao store until it succeeds. init must run first, and every report method logs and
 * returns if it has not. Each report inserts a TrackDbInfo record and then hands the send to the
 * IO runner, where postWithRetry or postBytesWithRetry tries it and deletes the record on success.
 * Records that are still stored are resent by flushPending, which picks the send path by the
 * stored type code: 0 loss, 2 win, 3 metric query string and 4 exposure.
 */
package com.valdanor.report2;

import android.content.Context;
import android.os.Build;

import com.valdanor.adconfig.AdConfigLoader;
import com.valdanor.config.ConfigItem;
import com.valdanor.config.ConfigsManager;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.errors.TraceException;
import com.valdanor.feedadvert.RequestCallback;
import com.valdanor.feedadvert.FeedAdvert;
import com.valdanor.network.Response;
import com.valdanor.threading.TaskExecutors;
import com.valdanor.track.db.TrackInfoDao;
import com.valdanor.track.model.IdentifierConfig;
import com.valdanor.track.model.TrackDbInfo;
import com.valdanor.ulink.DeviceInfoUtils;
import com.valdanor.ulink.EncryptUtils;
import com.valdanor.ulink.LogUtils;
import com.valdanor.ulink.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ReportManager {

    /**
     * The client for both URL fetches and byte posts; it is assigned in init.
     */
    AdConfigLoader httpClient;
    String appId;
    private Context context;

    /**
     * The persistent queue of unsent reports: a record is inserted before each send and removed
     * only when that send returns status 200.
     */
    TrackInfoDao eventStore;
    /**
     * Every entry point checks this flag, and only init sets it, so calls made before init are
     * dropped without storing anything.
     */
    boolean initialized = false;

    private ReportManager() {

    }

    private static ReportManager instance;

    /**
     * Creates the single instance on the first call; all report state lives on that instance.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            instance = new ReportManager();
        }
        return instance;
    }


    /**
     * Builds the __WIN_PRICE__ replacement from the encrypt timestamp, a '!' separator and the
     * encrypted decimal price text, so a price of 150 encrypts the string "150".
     */
    private String encodePrice(int price) {
        return EncryptUtils.getInstance().getEncryptTimeStamp() + "!" + EncryptUtils.getInstance().encrypt(String.valueOf(price));
    }

    /**
     * Every caller starts attempts at 1. Each failure, whether a non-200 status or any exception,
     * schedules the next attempt 2 seconds later. Attempts 1 to 4 hit the network, and the call
     * made with 5 reports false without a request. For example, failures at 1, 2, 3 and 4 give
     * four requests with three 2-second waits between them, then a wait and onSuccess(false). The
     * outcome comes only through onSuccess, and if init has not run the callback is not called at
     * all.
     */
    final void postWithRetry(final String url, final int retries, final int maxRetries, final int timeoutMs, final RequestCallback<Boolean> callback) {
        if (!initialized) {
            LogUtils.logInfo("ReportManager", "is not Init, just return");
            return;
        }
        try {
            if (retries > 4) {
                callback.onSuccess(false);
                return;
            }
            Response response = httpClient.fetchUrl(url, timeoutMs);
            if (response.getStatus() != 200) {
                throw new TraceException("trace exception status:" + response.getStatus());
            }
            callback.onSuccess(true);
        } catch (Exception e) {
            // Only the failure of the last network attempt goes to CrashPlugin, so one report logs
            // at most one handled throwable.
            if (retries == 4) {
                CrashPlugin.getInstance().logHandledThrowable(e);//上报处理后的异常;
            }
            // Each retry gets its own Timer, and the task cancels that Timer when it fires so the
            // timer thread ends after this one task.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    postWithRetry(url, retries + 1, maxRetries, timeoutMs, callback);
                }
            }, 2000);
            e.printStackTrace();
        }
    }


    /**
     * Uses the same retry schedule as postWithRetry but sends the bytes as a body through
     * postData, reusing the same array on every attempt.
     */
    final void postBytesWithRetry(final String url, final byte[] bytes, final int retries, final int maxRetries, final int timeoutMs, final RequestCallback<Boolean> callback) {
        if (!initialized) {
            LogUtils.logInfo("ReportManager", "is not Init, just return");
            return;
        }
        try {
            if (retries > 4) {
                callback.onSuccess(false);
                return;
            }
            Response response = httpClient.postData(url, bytes, timeoutMs);
            if (response.getStatus() != 200) {
                throw new TraceException("trace exception status:" + response.getStatus());
            }
            callback.onSuccess(true);
        } catch (Exception e) {
            if (retries == 4) {
                CrashPlugin.getInstance().logHandledThrowable(e);//上报处理后的异常;
            }
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    postBytesWithRetry(url, bytes, retries + 1, maxRetries, timeoutMs, callback);
                }
            }, 2000);
            e.printStackTrace();
        }
    }

    /**
     * Must run before any report method. The app id selects the AdConfigLoader instance, and
     * calling init again replaces both the client and the store.
     */
    public void init(Context context, String appId, String baseUrl) {
        httpClient = AdConfigLoader.getInstance(appId);
        eventStore = TrackInfoDao.getInstance(context);
        this.context = context;
        this.appId = appId;
        initialized = true;
    }

    /**
     * 曝光上报
     */
    public void reportExposure(FeedAdvert feedAdvert, int containerWidth, int containerHeight, final String impId) {
        if (!initialized) {
            LogUtils.logInfo("ReportManager", "is not Init, just return");
            return;
        }
        // Sends one tracking URL for each entry of getAllowedKeys and stores each as type 4. The
        // timeout is read once here, keyed by impId, and all sends from this call share it.
        int timeout = ConfigsManager.getInstance().getReportTimeout(impId);
        IdentifierConfig identifierConfig = feedAdvert.getLinks();
        // If there are no links or no URL list, nothing is stored or sent.
        if (identifierConfig == null || identifierConfig.getAllowedKeys() == null) {
            return;
        }
        // The id stored with each record is the value of getInfo().getAdId().
        String id = feedAdvert.getInfo().getAdId();
        for (int i = 0; i < identifierConfig.getAllowedKeys().size(); i++) {
            // type keeps the URL's index, so the success log below appears only for the first URL.
            final int type = i;
            final String adId = id;
            String trackUrl = identifierConfig.getAllowedKeys().get(i);
            // Fills in the container size and sets all four touch coordinates to -999; for a 320
            // by 50 container, __WIDTH__ becomes 320 and __HEIGHT__ becomes 50.
            trackUrl = trackUrl.replace("__WIDTH__", String.valueOf(containerWidth))
                    .replace("__HEIGHT__", String.valueOf(containerHeight))
                    .replace("__DOWN_X__", String.valueOf(-999))
                    .replace("__DOWN_Y__", String.valueOf(-999))
                    .replace("__UP_X__", String.valueOf(-999))
                    .replace("__UP_Y__", String.valueOf(-999));
            final String url = trackUrl;
            final TrackDbInfo trackDbInfo = TrackDbInfo.create(adId, url, 4);
            // The record is inserted before the send, so a failure or a process exit leaves it for
            // flushPending; the success callback deletes it by log id.
            eventStore.insert(trackDbInfo);
            // The first network attempt runs on the IO runner, and any later attempts run on Timer
            // threads.
            TaskExecutors.getIoRunner().run(new Runnable() {
                @Override
                public void run() {
                    postWithRetry(url, 1, 2000, timeout, new RequestCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {
                            // Only a true result deletes the record; false after the last attempt
                            // keeps it for flushPending.
                            if (bool != null && bool) {
                                eventStore.deleteByLogId(trackDbInfo.getLogId());
                                if (type == 0)
                                    LogUtils.logInfo("ReportManager", "impId is: " + adId + " track shake success");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });
        }
    }

    /**
     * win
     */
    public void reportWin(FeedAdvert feedAdvert, final String impId) {
        if (!initialized) {
            LogUtils.logInfo("ReportManager", "is not Init, just return");
            return;
        }
        int timeout = ConfigsManager.getInstance().getReportTimeout(impId);
        final String adId = feedAdvert.getInfo().getAdId();
        // isFilled works as a once-only flag: the first call sets it before the link checks, so a
        // later call returns even if this one found no win URLs.
        if (feedAdvert.isFilled()) {
            return;
        }
        feedAdvert.setFilled(true);
        IdentifierConfig identifierConfig = feedAdvert.getLinks();
        if (identifierConfig == null) {
            return;
        }
        // Win URLs come from getBlockedKeys; a null or empty list stops here, after the flag has
        // already been set.
        if (identifierConfig.getBlockedKeys() == null || identifierConfig.getBlockedKeys().isEmpty()) {
            return;
        }
        int winPrice = feedAdvert.getPrice();
        for (int i = 0; i < identifierConfig.getBlockedKeys().size(); i++) {
            String trackUrl = identifierConfig.getBlockedKeys().get(i);
            // A zero price leaves __WIN_PRICE__ unreplaced in the URL.
            if (winPrice != 0) {
                trackUrl = trackUrl.replace("__WIN_PRICE__", encodePrice(winPrice));
            }
            final String url = trackUrl;
            // Stored as type 2, so flushPending resends it as a URL.
            final TrackDbInfo trackDbInfo = TrackDbInfo.create(adId, url, 2);
            eventStore.insert(trackDbInfo);
            TaskExecutors.getIoRunner().run(new Runnable() {
                @Override
                public void run() {
                    postWithRetry(url, 1, 2000, timeout, new RequestCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {
                            if (bool != null && bool) {
                                eventStore.deleteByLogId(trackDbInfo.getLogId());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });
        }

    }

    /**
     * 埋点上报
     */
    public void reportTrack(final String configKey, final String impId, TrackInfo trackInfo) {
        if (!initialized) {
            LogUtils.logInfo("ReportManager", "is not Init, just return");
            return;
        }
        // Without a network connection the metric is neither stored nor sent, whereas the URL
        // reports store first.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        // Builds a form-style query string that is posted as the request body rather than appended
        // to a URL. request_id and report_time each read the clock separately, so they can differ
        // by a millisecond.
        StringBuilder path = new StringBuilder();
        path.append("sdk_version=3.4.0")
                .append("&request_id=" + System.currentTimeMillis())
                .append("&imp_id=" + impId)
                .append("&report_time=" + System.currentTimeMillis())
                .append("&app_id=" + appId)
                .append("&app_bundle_id=" + context.getPackageName())
                .append("&app_version=" + DeviceInfoUtils.getAppVersionName(context))
                .append("&os=android")
                .append("&os_version=" + Build.VERSION.RELEASE)
                .append("&model=" + Build.MODEL);
        // Each metric is added only when it is set; -1 is TrackInfo's unset default, so a fresh
        // TrackInfo adds none of these five keys.
        if (trackInfo.getRender() != -1) {
            path.append("&is_render=" + trackInfo.getRender());
        }
        if (trackInfo.getRenderTime() != -1) {
            path.append("&render_time=" + trackInfo.getRenderTime());
        }
        if (trackInfo.getLandingPageLoad() != -1) {
            path.append("&is_landing_page_load=" + trackInfo.getLandingPageLoad());
        }
        if (trackInfo.getLandingPageLoadTime() != -1) {
            path.append("&landing_page_load_time=" + trackInfo.getLandingPageLoadTime());
        }

        if (trackInfo.getDeeplinkLoad() != -1) {
            path.append("&is_deeplink_load=" + trackInfo.getDeeplinkLoad());
        }
        // Stored as type 3, with the query string as its link and impId as its id; flushPending
        // turns that link back into the body.
        final TrackDbInfo trackDbInfo = TrackDbInfo.create(impId, path.toString(), 3);
        eventStore.insert(trackDbInfo);

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        final byte[] bytes = path.toString().getBytes();
        TaskExecutors.getIoRunner().run(new Runnable() {
            @Override
            public void run() {
                // Unlike the other reports, the timeout is looked up here on the IO thread and
                // keyed by configKey.
                int timeout = ConfigsManager.getInstance().getReportTimeout(configKey);
                postBytesWithRetry("https://track.example/s.gif", bytes, 1, 2000, timeout, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bool) {
                        if (bool != null && bool) {
                            eventStore.deleteByLogId(trackDbInfo.getLogId());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {

                    }
                });


            }
        });
    }

    /**
     * Resends every stored record on the IO runner, whether it came from a failed send in this
     * process or an earlier one; like the other methods, it does nothing before init.
     */
    public void flushPending( ) {
        if (!initialized) {
            LogUtils.logInfo("ReportManager", "is not Init, just return");
            return;
        }
        TaskExecutors.getIoRunner().run(new Runnable() {
            @Override
            public void run() {
                // Replays every stored record with the default timeout. Types 0 to 2 and exposure's
                // 4 are resent as GET URLs and type 3 as a POST body.
                for (final TrackDbInfo trackDbInfo : eventStore.loadAll()) {
                    // Null entries from the store are skipped.
                    if (trackDbInfo == null) {
                        continue;
                    }
                    // Type 1 is not written by this class but is still replayed as a URL; a type
                    // with no case here gets no send and stays stored.
                    switch (trackDbInfo.getTrackType()) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                            // The timeout a report was first sent with is not stored in the
                            // record, so replays use ConfigItem's default.
                            postWithRetry(trackDbInfo.getTrackLink(), 1, 2000, ConfigItem.DEFAULT_REPORT_TIMEOUT, new RequestCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean bool) {
                                    if (bool != null && bool) {
                                        eventStore.deleteByLogId(trackDbInfo.getLogId());
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            break;
                        case 3:
                            // The stored link is the query string, so it is turned back into bytes
                            // and posted to the same endpoint that reportTrack uses.
                            postBytesWithRetry("https://track.example/s.gif", trackDbInfo.getTrackLink().getBytes(), 1, 2000, ConfigItem.DEFAULT_REPORT_TIMEOUT, new RequestCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean bool) {
                                    if (bool != null && bool) {
                                        eventStore.deleteByLogId(trackDbInfo.getLogId());
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {

                                }
                            });
                            break;
                    }
                }
                // Runs after the first attempt of every record, while scheduled retries may still
                // be pending on Timer threads; the store decides which records count as expired.
                eventStore.deleteExpired();
            }
        });

    }

    /**
     * loss
     */
    public void reportLoss(FeedAdvert feedAdvert, final String impId) {
        if (!initialized) {
            LogUtils.logInfo("ReportManager", "is not Init, just return");
            return;
        }
        // Loss URLs are read from getBlockedKeys and stored as type 0. Unlike reportWin there is
        // no once-only flag, so each call stores and sends again.
        int timeout = ConfigsManager.getInstance().getReportTimeout(impId);
        IdentifierConfig identifierConfig = feedAdvert.getLinks();
        if (identifierConfig == null) {
            return;
        }
        if (identifierConfig.getBlockedKeys() == null || identifierConfig.getBlockedKeys().isEmpty()) {
            return;
        }
        int winPrice = feedAdvert.getPrice();
        // The id stored with each record is the value of getInfo().getAdId().
        String id = feedAdvert.getInfo().getAdId();
        for (int i = 0; i < identifierConfig.getBlockedKeys().size(); i++) {
            String trackUrl = identifierConfig.getBlockedKeys().get(i);
            // Uses the same price substitution as reportWin: a zero price leaves the placeholder
            // as it is.
            if (winPrice != 0) {
                trackUrl = trackUrl.replace("__WIN_PRICE__", encodePrice(winPrice));
            }
            final String url = trackUrl;
            final String adId = id;
            final TrackDbInfo trackDbInfo = TrackDbInfo.create(adId, url, 0);
            eventStore.insert(trackDbInfo);
            TaskExecutors.getIoRunner().run(new Runnable() {
                @Override
                public void run() {
                    postWithRetry(url, 1, 2000, timeout, new RequestCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {
                            if (bool != null && bool) {
                                eventStore.deleteByLogId(trackDbInfo.getLogId());
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                }
            });
        }
    }
}
