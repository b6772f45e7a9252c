/*
 * Process-wide entry point for reward-video and feed ads. init records the Application and starts
 * the performance monitor and crash plugin on the calling thread. It then queues the setup of the
 * stores, encryption, OAID, image cache and FeedAdvertLoader on the single-thread runner, and sets
 * ready last. Later requests are posted to that same one-thread FIFO runner, so tasks posted after
 * init run after the setup task. Each task checks isReady and drops itself if setup has not
 * completed. canShowAd and showAdView run on the caller's thread and return false until setup
 * completes.
 */
package com.valdanor.rewardvideo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valdanor.advert.ImageCache;
import com.valdanor.amiibo.AdSlot;
import com.valdanor.amiibo.rewardvideo.RewardVideoAdActivity;
import com.valdanor.amiibo.rewardvideo.RewardVideoListener;
import com.valdanor.amiibo.rewardvideo.RewardVideoRequest;
import com.valdanor.amiibo.view.AdViewContainer;
import com.valdanor.amiibo.view.AdViewHelper;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.env.SdkEnvironment;
import com.valdanor.feedadvert.FeedAdvert;
import com.valdanor.feedadvert.FeedAdvertLoader;
import com.valdanor.oaid2.OaidManager;
import com.valdanor.papm.PapmManager;
import com.valdanor.policy.Policy;
import com.valdanor.report2.ReportManager;
import com.valdanor.threading.TaskExecutors;
import com.valdanor.ulink.DeviceInfoUtils;
import com.valdanor.ulink.EncryptUtils;
import com.valdanor.ulink.PrefsStore;

import java.util.List;

public class AdManager {
    private static AdManager instance;
    private static Application application;
    private FeedAdvertLoader adSdk;
    /**
     * isReady reads this volatile flag before adSdk, so once it reads true, the adSdk write that
     * came before ready = true is also visible.
     */
    private static volatile boolean ready = false;

    public boolean testMode = false;

    private boolean isReady() {
        return ready && adSdk != null;
    }

    /**
     * Creates the shared instance lazily on first call.
     */
    public static AdManager getInstance () {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) instance = new AdManager();
            }
        }
        return instance;
    }

    /**
     * Routes work to the single-thread runner, so queued tasks run one at a time in submission
     * order. The runner logs a failure to submit instead of throwing it.
     */
    private void postTask(Runnable task) {
        TaskExecutors.getSingleRunner().run(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    private void launchRewardActivity(String posId) {
        // Runs on the runner thread from show; FLAG_ACTIVITY_NEW_TASK is needed because an
        // Application context, not an Activity, starts the activity.
        if (!isReady()) return;
        Intent intent = new Intent(application, RewardVideoAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("posId", posId);
        application.startActivity(intent);
    }

    public void init (Application application, final String appId, final String appKey, boolean testMode) {
        // Assigns the static field, so a later init call replaces the Application for every
        // caller.
        this.application = application;
        this.testMode = testMode;

        // Returns early only once the queued setup has finished; a call made while setup is still
        // pending passes this check.
        if (isReady()) return;
        final Context context = application.getApplicationContext();

        // papm init
        SdkEnvironment sdkEnvironment = new SdkEnvironment() {
            @Override
            public String getAppName() {
                return "124";
            }

            @Override
            public String getAppId() {
                // Prefers the device id and falls back to the IMEI of slot 0; string concatenation
                // turns a null IMEI into "null".
                String deviceId = DeviceInfoUtils.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) return deviceId;

                return "" + DeviceInfoUtils.getImei(context, 0);
            }

            @Override
            public String getProcessName() {
                return "3.4.0";
            }
        };
        PapmManager.getInstance().init(application, sdkEnvironment);
        PapmManager.getInstance().saveOaid("1665240131720");

        // 堆栈中含有 com.valdanor 时返回 false，否则返回 true
        Policy mHandledPolicy = new Policy() {
            @Override
            public boolean onFilter(List<String> backtrace) {
                // An empty backtrace falls through to true.
                for (String string : backtrace) {
                    final String target = "com.valdanor";
                    if (string.contains(target)) return false;
                }
                return true;
            }
        };
        CrashPlugin.getInstance().start(mHandledPolicy);

        postTask(new Runnable() {
            @Override
            public void run() {
                PrefsStore.getInstance().init(context);
                EncryptUtils.getInstance().init(context, appId);
                OaidManager.getInstance().init(context);
                ImageCache.getInstance().init(context);

                AdManager.this.adSdk = new FeedAdvertLoader(context, appId, appKey);
                // Set last, so isReady turns true only after the loader and all the stores above
                // exist.
                ready = true;
            }
        });

    }

    /**
     * request.getInfo() must be non-null. The request is stored under the same posId that is
     * passed to the activity as the "posId" extra.
     */
    public void show(final RewardVideoRequest request) {
        request.setListener(request.getListener());
        postTask(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) return;
                RewardVideoAdActivity.RequestStore.save(request.getInfo().getPosId(), request);
                launchRewardActivity(request.getInfo().getPosId());
            }
        });
    }

    public void load(final RewardVideoRequest detail, final AdSlot ad, final int timeout) {
        // A request that already has a posId is reported as loaded at once, on the caller's
        // thread, without using the loader.
        if (detail.getInfo() != null && detail.getInfo().getPosId() != null) {
            detail.notifyLoaded();
            return;
        }

        postTask(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) return;
                AdManager.this.adSdk.prepareRewardVideo(detail, ad, timeout);
            }
        });
    }

    public void loadWithListener (final RewardVideoRequest detail, final AdSlot ad,
                                  final RewardVideoListener listener, final int timeout) {
        postTask(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) return;
                AdManager.this.adSdk.prepareRewardVideoWithListener(detail, ad, listener, timeout);
            }
        });
    }

    public void reportEvent(final FeedAdvert advert, final int event, final int sub_event) {
        postTask(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) return;
                // Adverts without info are skipped, since the posId comes from it.
                if (advert.getInfo() != null) {
                    ReportManager.getInstance().reportExposure(
                            advert,
                            event,
                            sub_event,
                            advert.getInfo().getPosId());
                }
            }
        });
    }

    public boolean canShowAd(FeedAdvert adverts) {
        if (!isReady()) return false;
        // Both synchronous checks return false before setup completes instead of waiting for it.
        return AdViewHelper.canShow(adverts);
    }

    public boolean showAdView(String tagName, FeedAdvert adverts, AdViewContainer adContainer) {
        if (!isReady()) return false;
        return AdViewHelper.showAdView(application, tagName, adverts, adContainer);
    }

    public Application getApplication() {
        return application;
    }

    public void reportClose(final FeedAdvert advert) {
        postTask(new Runnable() {
            @Override
            public void run() {
                if (!isReady()) return;
                // As in reportEvent, an advert without info is not reported.
                if (advert.getInfo() != null) {
                    ReportManager.getInstance().reportWin(
                            advert,
                            advert.getInfo().getPosId());
                }
            }
        });
    }
}
