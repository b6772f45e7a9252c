/*
 * Issues the ad server's calls for one app id, with one loader per id shared by all callers. Every
 * call passes through route(), then runs on this loader's own HttpClient with the given timeout.
 * fetchConfig sends a GET with the app and package in the query. requestAdvert packs the slot and
 * device details into one JSON body and posts it, retrying only on network errors.
 */
package com.valdanor.adconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.valdanor.amiibo.AdSlot;
import com.valdanor.config.ConfigItem;
import com.valdanor.network.HttpClient;
import com.valdanor.network.Request;
import com.valdanor.network.Response;
import com.valdanor.ulink.DeviceInfoUtils;
import com.valdanor.ulink.EncryptUtils;
import com.valdanor.ulink.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The ad server's calls for one app id: position config, ad requests, and plain GETs and POSTs for
 * the key and tracking. The PrefsStore setting "debug_server" (e.g. http://127.0.0.1:8080), when
 * set, sends every call to that server instead of the host the url names.
 */
public class AdConfigLoader {
    private static final String SERVER = "https://ssp.adplatform.example";
    /**
     * Entries are never removed, so each app id keeps its loader; getInstance is synchronized so
     * two threads asking for a new id get the same one.
     */
    private static final Map<String, AdConfigLoader> loaders = new HashMap<>();
    private final String appId;
    private final HttpClient client = new HttpClient();

    private AdConfigLoader(String appId) {
        this.appId = appId;
    }

    public static synchronized AdConfigLoader getInstance(String appId) {
        AdConfigLoader loader = loaders.get(appId);
        if (loader == null) {
            loader = new AdConfigLoader(appId);
            loaders.put(appId, loader);
        }
        return loader;
    }

    private static String route(String url) {
        String server = PrefsStore.getInstance().getString("debug_server", "");
        // Keeps the path and query after the host and puts the debug server in front of them, so a
        // call to SERVER + "/api/ad" goes to the debug server's /api/ad; an empty setting leaves
        // the url unchanged.
        return TextUtils.isEmpty(server) ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * The reply's "data" is the position config encrypted with the key of the timestamp sent.
     */
    public Response fetchConfig(Context context) throws IOException {
        // Uses the fixed default request timeout rather than one from the caller.
        return fetchUrl(SERVER + "/api/config?app_id=" + appId + "&app_bundle_id=" + context.getPackageName()
                + "&ts=" + EncryptUtils.getInstance().getEncryptTimeStamp(), ConfigItem.DEFAULT_REQUEST_TIMEOUT);
    }

    /**
     * Posts the slot and the device; a network failure is tried again, retries times in all.
     */
    public Response requestAdvert(Context context, AdSlot slot, int timeout, int retries) throws IOException, JSONException {
        Pair<Integer, Integer> screen = DeviceInfoUtils.getScreenSize(context);
        // The body is built once before the loop, so every retry sends the same bytes with the
        // same ts; a JSONException from put propagates and nothing is sent.
        JSONObject body = new JSONObject().put("app_id", appId).put("app_bundle_id", context.getPackageName())
                .put("app_version", DeviceInfoUtils.getAppVersionName(context)).put("ts", EncryptUtils.getInstance().getEncryptTimeStamp())
                .put("slot_id", slot.getSlotId()).put("width", slot.getWidth()).put("height", slot.getHeight()).put("count", slot.getCount())
                .put("os", "android").put("os_version", Build.VERSION.RELEASE).put("model", Build.MODEL)
                .put("oaid", DeviceInfoUtils.getDeviceId()).put("imei", DeviceInfoUtils.getImei(context, 0))
                .put("network", DeviceInfoUtils.getNetworkType2(context)).put("carrier", DeviceInfoUtils.getSimOperatorType(context))
                .put("screen_width", screen.first).put("screen_height", screen.second).put("device_type", DeviceInfoUtils.getDeviceType(context));
        // With retries 3, attempts 1 and 2 swallow an IOException and try again at once, and
        // attempt 3 rethrows it; retries of 1 or less throws the first failure. Other exceptions
        // are not retried.
        for (int i = 1; ; i++) {
            try {
                return postData(SERVER + "/api/ad", body.toString().getBytes(StandardCharsets.UTF_8), timeout);
            } catch (IOException e) {
                if (i >= retries) throw e;
            }
        }
    }

    public Response fetchUrl(String url, int timeoutMs) throws IOException {
        // Routing happens here, so direct callers also reach the debug server when it is set.
        return client.newCall(Request.builder().setUrl(route(url)).setMethod("GET").build()).execute(timeoutMs);
    }

    public Response postData(String url, byte[] body, int timeoutMs) throws IOException {
        return client.newCall(Request.builder().setUrl(route(url)).setMethod("POST").setBody(body).build()).execute(timeoutMs);
    }
}
