/*
 * Runs all server traffic on one shared cached thread pool and posts every outcome back through
 * the main looper. Each ad load goes through request, which checks the slot in the given AdConfig,
 * posts the slot's JSON plus device and user values to /adx/ad, binds the answer into an AdItem
 * and hands it to a per-kind callback that wraps bids into ad objects. uploadConfig and send use
 * GET through the same http helper. Loaded reward ads are parked in REWARD_ADS so that
 * RewardVideoLauncher can find them by uuid.
 */
package com.lannevel.adx.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.adview.DrawVideoAd;
import com.lannevel.adx.sdk.adview.FeedAd;
import com.lannevel.adx.sdk.adview.RewardVideoAd2;
import com.lannevel.adx.sdk.adview.SplashAdImpl;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.impl.LiquidAdManagerImpl;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Talks to the ADX server (AdTool's base URL): pulls the config, requests ads of each kind and turns the
 * bids into ad objects, sends the tracking and report events. Answers reach the listeners on the main thread.
 */
public final class AdLoader {
    private static final String TAG = "AdxLoader";
    /**
     * Unbounded cached pool: each overlapping request gets its own thread, and idle threads are
     * reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** Loaded reward video ads by uuid, until RewardVideoLauncher has shown them. */
    static final Map<String, RewardVideoAd2> REWARD_ADS = new ConcurrentHashMap<>();
    /** Asks the server for test ads. */
    public static boolean devMode;

    public static void loadFeedAd(LiquidAdSlot slot, AdConfig config, final LiquidFeedAd.FeedAdListener listener) {
        // Bids are wrapped in server order. When the server returned only a backup list, the
        // listener gets an empty list, because request treats a backup list alone as success.
        request("feed", slot, config, 0, item -> {
            List<LiquidFeedAd> ads = new ArrayList<>();
            for (Bid bid : item.bids) {
                ads.add(new FeedAd(bid));
            }
            listener.onLoad(ads);
        }, listener::onError);
    }

    public static void loadSplashAd(LiquidAdSlot slot, AdConfig config, final LiquidSplashAd.SplashAdListener listener, long waitTime) {
        request("splash", slot, config, waitTime, item -> {
            // request also succeeds on a backup list with no bids, so that case is caught here and
            // reported as 60003; unlike request's failures, it is not passed to
            // LiquidAdTracker.error.
            if (item.bids.isEmpty()) {
                listener.onError(60003, "无广告返回");
                return;
            }
            // Only the first bid is used; any further bids are dropped.
            listener.onLoad(new SplashAdImpl(item.bids.get(0)));
        }, listener::onError);
    }

    public static void loadRewardVideoAd(LiquidAdSlot slot, AdConfig config, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean bid) {
        request("reward", slot, config, 0, item -> {
            RewardVideoAd2 ad = new RewardVideoAd2();
            // The ad is built even with no bids and carries just the backup list. For example,
            // bids [] and bl [x] give bid null and backupList [x].
            ad.bid = item.bids.isEmpty() ? null : item.bids.get(0);
            ad.backupList = item.bl;
            // Only ads with a uuid are registered for RewardVideoLauncher, which removes them on
            // launch; an ad that is never shown stays in the map.
            if (ad.getUuid() != null) {
                REWARD_ADS.put(ad.getUuid(), ad);
            }
            listener.onLoad(ad);
        }, listener::onError);
    }

    public static void loadDrawVideoAd(LiquidAdSlot slot, AdConfig config, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        request("draw", slot, config, 0, item -> {
            List<LiquidDrawVideoAd> ads = new ArrayList<>();
            for (Bid bid : item.bids) {
                ads.add(new DrawVideoAd(bid));
            }
            listener.onLoad(ads);
        }, listener::onError);
    }

    /** Pulls the config; a good one is stored and replaces the manager's copy. */
    public static void uploadConfig(final ConfigBackListener listener) {
        // Read on the caller's thread, before the pool task starts.
        final Context context = AdTool.getAdTool().getContext();
        EXECUTOR.execute(() -> {
            AdConfig config = null;
            try {
                String json = http("/adx/config?pkg=" + encode(context.getPackageName()) + "&did=" + encode(AdTool.getAdTool().getDeviceId())
                        + "&ch=" + encode(AdTool.getAdTool().getChannel()), null);
                // The raw answer is saved only when it parses into a config, so a bad answer never
                // replaces the saved copy.
                config = AdConfig.instance(json);
                if (config != null) {
                    SharedPreferencesHelper.getInstance(context).putString("liquid_ad_config", json);
                }
            } catch (Exception e) {
                BLogger.e(TAG, "拉取广告配置失败: " + e);
            }
            final AdConfig fetched = config;
            final boolean result = config != null;
            // Set on the main thread, where the getters read the stored or bundled config, so that read can't overwrite it.
            onMain(() -> {
                if (fetched != null) {
                    ((LiquidAdManagerImpl) AdTool.getAdTool().getAdxManager()).adConfig = fetched;
                }
                if (listener != null) {
                    listener.onConfigBack(result);
                }
            });
        });
    }

    /** Sends one event in the background; nothing is sent before a base URL is set. */
    public static void send(final String path, final Map<String, String> params) {
        // Checked on the calling thread; with no base URL the event is dropped, not queued.
        if (TextUtils.isEmpty(AdTool.getAdTool().getBaseUrl())) {
            return;
        }
        EXECUTOR.execute(() -> {
            StringBuilder query = new StringBuilder(path);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The first parameter gets '?' because the builder still holds only the path;
                // later ones get '&'. For example, path /t with a=1, b=2 gives /t?a=1&b=2. Keys
                // and values are URL-encoded, and nulls become empty.
                query.append(query.length() == path.length() ? '?' : '&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
            try {
                http(query.toString(), null);
            } catch (IOException e) {
                // A failed event is logged and dropped; it is not retried.
                BLogger.e(TAG, "上报失败 " + path + ": " + e);
            }
        });
    }

    private static void request(final String type, LiquidAdSlot slot, AdConfig config, long waitTime, final Consumer<AdItem> answer,
                                final BiConsumer<Integer, String> error) {
        final long slotId = slot.getSlotId();
        // No config or a disabled slot fails at once, with no network call: it is tracked as 60004
        // and posted, so the listener still fires only after the load call returns.
        if (config == null || !config.isSlotEnable(slotId)) {
            final String message = config == null ? "广告配置数据为空" : "广告位未开启";
            LiquidAdTracker.error(slotId, 60004, message);
            onMain(() -> error.accept(60004, message));
            return;
        }
        // This is the slot's own JSON object, so the puts below write into the slot itself.
        final JSONObject body = slot.toJson();
        EXECUTOR.execute(() -> {
            // Stays 60002 when an exception (network, HTTP status or JSON) ends the request; the
            // unsuccessful-answer path overrides it.
            int code = 60002;
            String message;
            try {
                body.put("type", type).put("wt", waitTime).put("dev", devMode).put("did", AdTool.getAdTool().getDeviceId())
                        .put("pkg", AdTool.getAdTool().getContext().getPackageName()).put("ch", AdTool.getAdTool().getChannel())
                        .put("user", AdTool.getAdTool().getAdxManager().getUserInfo().toString());
                // Posts the body; http throws on any status other than 200, which lands in the
                // catch.
                final AdItem item = AdConfig.bind(new JSONObject(http("/adx/ad", body.toString())), AdItem.class);
                if (item.bids == null) {
                    // Set to an empty list so the per-kind callbacks can iterate and call isEmpty
                    // without a null check.
                    item.bids = new ArrayList<>();
                }
                // Success needs code 0 and at least one bid or a non-empty backup list. The
                // callback then runs later on the main thread, outside this try, so its exceptions
                // never become load errors.
                if (item.code == 0 && (!item.bids.isEmpty() || item.bl != null && !item.bl.isEmpty())) {
                    onMain(() -> answer.accept(item));
                    return;
                }
                // Code 0 with nothing returned becomes 60003; a non-zero server code is passed
                // through, with the server's message when there is one.
                code = item.code == 0 ? 60003 : item.code;
                message = TextUtils.isEmpty(item.msg) ? "无广告返回" : item.msg;
            } catch (Exception e) {
                // The exception's text becomes the message, and code keeps 60002.
                message = String.valueOf(e);
            }
            // Both the unsuccessful answer and the exception end here: the failure is logged,
            // tracked, then posted to the listener on the main thread.
            BLogger.e(TAG, "广告请求失败 " + type + " slotId=" + slotId + ": " + message);
            LiquidAdTracker.error(slotId, code, message);
            final int errorCode = code;
            final String errorMessage = message;
            onMain(() -> error.accept(errorCode, errorMessage));
        });
    }

    private static String http(String path, String body) throws IOException {
        // Joins the base URL and the path; the 5-second connect and read timeouts bound each call.
        HttpURLConnection connection = (HttpURLConnection) new URL(AdTool.getAdTool().getBaseUrl() + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // A body makes this a JSON POST, since setDoOutput switches HttpURLConnection to POST;
        // without a body it is a GET.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 throws with the status and the path, so redirects and server
        // errors are treated alike.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " " + path);
        }
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole answer into memory as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String value) {
        // Null becomes an empty string, so a missing device id or channel still yields a
        // well-formed query.
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static void onMain(Runnable runnable) {
        // Always posts, even from the main thread, so listeners never run inside the call that
        // started the load.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
