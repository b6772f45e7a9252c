/*
 * Keeps per-placement settings in a synchronized map keyed by placement id and answers timeout and
 * threshold lookups from it, falling back to ConfigItem defaults for unknown ids. update runs
 * fetchConfigs on the IO runner; a failed fetch loads the item JSON strings last saved to
 * preferences instead. A fetch that finds the encryption key expired, or gets ret 40110, clears
 * the key and registers a login callback that repeats the same fetch-or-cache step once login
 * succeeds. A successful fetch replaces the map's contents and saves each raw item string for
 * later cache loads.
 */
package com.valdanor.config;

import android.content.Context;

import com.valdanor.adconfig.AdConfigLoader;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.network.Response;
import com.valdanor.threading.TaskExecutors;
import com.valdanor.ulink.EncryptUtils;
import com.valdanor.ulink.LogUtils;
import com.valdanor.ulink.PrefsStore;
import com.valdanor.ulink.ResultCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigsManager {
    private static ConfigsManager instance;
    private final Map<String, ConfigItem> configs = Collections.synchronizedMap(new HashMap<String, ConfigItem>());

    private ConfigsManager() {
    }

    /**
     * The callback ignores a failed login and leaves the map as it is. A successful login retries
     * fetchConfigs, which may register another callback if the key is expired again.
     */
    private void fetchWhenLoggedIn(final Context context, final String appId) {
        EncryptUtils.getInstance().clearKey();
        EncryptUtils.getInstance().addCallback(new ResultCallback() {
            @Override
            public void onResult(boolean loggedIn) {
                if (loggedIn && !ConfigsManager.this.fetchConfigs(context, appId)) {
                    ConfigsManager.this.loadCachedConfigs();
                }
            }
        });
    }

    /**
     * Returns null when id is missing or empty, so such entries never reach the map; every other
     * field falls back to its default. The flags default to true, except is_direct_jump.
     */
    private ConfigItem parseItem(JSONObject json) {
        try {
            String id = json.optString("id", "");
            if (id.length() == 0) {
                return null;
            }
            int requestTimeout = json.optInt("request_timeout", ConfigItem.DEFAULT_REQUEST_TIMEOUT);
            int reportTimeout = json.optInt("report_timeout", ConfigItem.DEFAULT_REPORT_TIMEOUT);
            boolean isHotspot = json.optBoolean("is_hotspot", true);
            boolean isSafeJump = json.optBoolean("is_safe_jump", true);
            boolean isShakeable = json.optBoolean("shakeable", true);
            int accThreshold = json.optInt("acc_threshold", ConfigItem.DEFAULT_ACC_THRESHOLD);
            int interactStartTime = json.optInt("interact_start_time", ConfigItem.DEFAULT_INTERACT_START_TIME);
            int interactDuration = json.optInt("interact_duration", ConfigItem.DEFAULT_INTERACT_DURATION);
            int minViewTime = json.optInt("min_view_time", ConfigItem.DEFAULT_MIN_VIEW_TIME);
            boolean showAppDetail = json.optBoolean("show_app_detail", true);
            boolean isDirectJump = json.optBoolean("is_direct_jump", false);
            return new ConfigItem(id, isHotspot, reportTimeout, requestTimeout, isSafeJump, isShakeable, accThreshold, interactStartTime, interactDuration, minViewTime, showAppDetail, isDirectJump);
        } catch (Exception e) {
            CrashPlugin.getInstance().logHandledThrowable(e);
            return null;
        }
    }

    public static ConfigsManager getInstance() {
        if (instance == null) {
            instance = new ConfigsManager();
        }
        return instance;
    }

    /**
     * The strings are stored as a set, so identical item strings are kept once.
     */
    private void saveConfigs(Set<String> json) {
        PrefsStore.getInstance().putStringSet2("configsJson", json);
    }

    public int getReportTimeout(String poId) {
        ConfigItem item = this.configs.get(poId);
        return item != null ? item.getReportTimeout() : ConfigItem.DEFAULT_REPORT_TIMEOUT;
    }

    /**
     * A nonzero timeout argument wins, and zero selects the placement's value or the default. For
     * example, timeout 0 with no entry for poId gives 2000, while timeout 500 gives 500 regardless
     * of the entry.
     */
    public int getRequestTimeout(String poId, int timeout) {
        ConfigItem item = this.configs.get(poId);
        return timeout == 0 ? item != null ? item.getRequestTimeout() : ConfigItem.DEFAULT_REQUEST_TIMEOUT : timeout;
    }

    public void update(final Context context, final String appId) {
        TaskExecutors.getIoRunner().run(new Runnable() {
            @Override
            public void run() {
                if (!ConfigsManager.this.fetchConfigs(context, appId)) {
                    ConfigsManager.this.loadCachedConfigs();
                }
            }
        });
    }

    public int getAccThreshold(String poId) {
        ConfigItem item = this.configs.get(poId);
        return item != null ? item.getAccThreshold() : ConfigItem.DEFAULT_ACC_THRESHOLD;
    }

    /**
     * Merges over the current map without clearing it, so cached entries replace entries with the
     * same id and leave the others. Strings that fail to parse or lack an id are skipped one by
     * one.
     */
    public void loadCachedConfigs() {
        Set<String> jsons = PrefsStore.getInstance().getStringSet("configsJson", (Set) null);
        if (jsons != null) {
            for (String jStr : jsons) {
                try {
                    ConfigItem item = parseItem(new JSONObject(jStr));
                    if (item != null) {
                        this.configs.put(item.getId(), item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashPlugin.getInstance().logHandledThrowable(e);
                }
            }
        }
    }

    public boolean fetchConfigs(Context context, String appId) {
        try {
            if (EncryptUtils.getInstance().isKeyExpired()) {
                fetchWhenLoggedIn(context, appId);
                return false;
            }
            // The map is cleared only after the key check, so an expired key leaves existing
            // entries untouched. From here on, any early false return leaves the map empty or
            // partly filled until the caller loads the cache.
            this.configs.clear();
            Set<String> jsons = new HashSet<>();
            Response resp = AdConfigLoader.getInstance(appId).fetchConfig(context);
            if (resp.getStatus() != 200) {
                return false;
            }
            JSONObject result = new JSONObject(resp.getResult());
            if (result.optInt("ret", -1) == 40110) {
                fetchWhenLoggedIn(context, appId);
                return false;
            }
            String encryptData = result.optString("data", "");
            String decryptData = EncryptUtils.getInstance().decrypt(encryptData);
            if (decryptData == null) {
                decryptData = "";
            }
            JSONArray array = new JSONObject(decryptData).optJSONArray("pos");
            // An absent or empty pos array counts as failure, so a valid response with no
            // placements does not overwrite the saved cache.
            if (array == null || array.length() == 0) {
                return false;
            }
            int i = 0;
            while (i < array.length()) {
                JSONObject item = array.optJSONObject(i);
                // The raw string is saved even when parseItem rejects the item; loadCachedConfigs
                // filters it again.
                jsons.add(item.toString());
                ConfigItem configItem = parseItem(item);
                if (configItem != null) {
                    this.configs.put(configItem.getId(), configItem);
                }
                i++;
            }
            // Saving happens only after the whole array is processed, so an exception partway
            // through leaves the previous cache intact.
            saveConfigs(jsons);
            LogUtils.logInfo("ConfigsManager", "Configuration analysis succeeded");
            return true;
        } catch (Exception e) {
            CrashPlugin.getInstance().logHandledThrowable(e);
            return false;
        }
    }
}
