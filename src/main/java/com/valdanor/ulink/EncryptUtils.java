/*
 * Holds a fetched secret and timestamp, derives an AES-CBC key and IV from them, and converts text
 * to and from URL-safe Base64 ciphertext. init loads any stored key from PrefsStore and calls
 * requestKeyIfNeeded. That method makes up to three fetch attempts on a background runner, each of
 * which persists the result. Callers queue a ResultCallback with addCallback, and once a fetch
 * succeeds or the attempts run out, notifyCallbacks reloads the key and drains the queue.
 * PrefsStore must be initialised first, because loadKey and saveKey use it directly.
 */
package com.valdanor.ulink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.valdanor.adconfig.AdConfigLoader;
import com.valdanor.crashplugin.CrashPlugin;
import com.valdanor.network.Response;
import com.valdanor.threading.TaskExecutors;

import java.nio.charset.Charset;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class EncryptUtils {

    private static EncryptUtils instance;

    private String encryptKey = "";
    private long encryptTimeStamp = 0;

    private final ArrayList<ResultCallback> callbacks = new ArrayList<>();

    private int retryCount = 0;

    private String appId;
    private Context context;

    private boolean requesting = false;

    private boolean hasEncryptKey = false;

    // IV: first 16 hex chars (lower case) of MD5(timestamp + key)
    private IvParameterSpec createIv() {
        // Timestamp comes before key here, while createKey uses key before timestamp, so the IV
        // and key differ. The timestamp always adds digits, so the input is never empty and
        // md5String does not return null. Sixteen hex characters give the 16 bytes that AES-128
        // and CBC need.
        String origin = encryptTimeStamp + encryptKey;
        String iv = Md5Utils.md5String(origin).substring(0, 16);
        // Md5Utils emits upper-case hex, so lower-casing changes the bytes used.
        iv = iv.toLowerCase();
        return new IvParameterSpec(iv.getBytes(Charset.forName("UTF-8")));
    }

    // AES key: first 16 hex chars (lower case) of MD5(key + timestamp)
    private SecretKeySpec createKey() {
        String origin = encryptKey + encryptTimeStamp;
        String aesKey = Md5Utils.md5String(origin);
        aesKey = aesKey.substring(0, 16);
        aesKey = aesKey.toLowerCase();
        return new SecretKeySpec(aesKey.getBytes(Charset.forName("UTF-8")), "AES");
    }

    public static EncryptUtils getInstance() {
        if (instance == null) {
            instance = new EncryptUtils();
        }

        return instance;
    }

    private void saveKey(String newKey, long dataTimestamp) {
        // Writes preferences only, so the in-memory fields stay stale until loadKey runs.
        PrefsStore.getInstance().putString2("encryptKey", newKey);
        PrefsStore.getInstance().putLong2("encryptTimeStamp", dataTimestamp);
    }

    private void notifyCallbacks(boolean success) {
        // The stored key is reloaded only after some fetch has succeeded.
        if (hasEncryptKey) {
            loadKey();
        }

        // Taken out of the list first: two threads notifying at once would otherwise call a
        // callback twice, and a callback that adds another would change the list mid-loop.
        ArrayList<ResultCallback> pending;
        synchronized (callbacks) {
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (ResultCallback callback : pending) {
            callback.onResult(success);
        }
    }

    private void loadKey() {
        encryptKey = PrefsStore.getInstance().getString("encryptKey", "");
        encryptTimeStamp = PrefsStore.getInstance().getLong("encryptTimeStamp", 0);
    }

    private void fetchKey(ResultCallback callback) {
        try {
            String url = "https://ssp.adplatform.example/api/secret?app_id=" + appId + "&app_bundle_id=" + context.getPackageName();
            // Runs synchronously on the calling thread.
            Response response = AdConfigLoader.getInstance(appId).fetchUrl(url, 500);
            if (response.getStatus() != 200) {
                callback.onResult(false);
                return;
            }
            String encrypt = response.getResult();
            JSONObject jsonObject = new JSONObject(encrypt);
            String data = jsonObject.optString("data", "");
            // The data field is itself a JSON string and is parsed a second time for key and ts.
            JSONObject dataJsonObject = new JSONObject(data);
            String newKey = dataJsonObject.optString("key", "");
            long dataTimeStamp = dataJsonObject.optLong("ts", 0);
            // Missing fields are saved as "" and 0 and still count as success, and isKeyExpired
            // then reports true.
            saveKey(newKey, dataTimeStamp);

            callback.onResult(true);
        } catch (Exception e) {
            callback.onResult(false);
        }
    }

    public long getEncryptTimeStamp() {
        return this.encryptTimeStamp;
    }

    public boolean isKeyExpired() {
        // Only checks presence. No time-based test is made on the timestamp.
        return TextUtils.isEmpty(encryptKey) || encryptTimeStamp == 0;
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, createKey(), createIv());
            byte[] encrypt = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            // Any failure returns null after reporting to CrashPlugin. trim drops the trailing
            // newline Android Base64 adds without NO_WRAP.
            return Base64.encodeToString(encrypt, Base64.URL_SAFE).trim();
        } catch (Exception e) {
            CrashPlugin.getInstance().logHandledThrowable(e);
            e.printStackTrace();
            return null;
        }
    }

    public void init(Context context, String appId) {
        // Must run before any fetch, since fetchKey reads context and appId.
        this.context = context;
        this.appId = appId;
        loadKey();
        requestKeyIfNeeded();
    }

    public void addCallback(ResultCallback r) {
        synchronized (callbacks) {
            callbacks.add(r);
        }
        // If no fetch is needed, the callback fires during this call; otherwise it fires when the
        // running fetch chain ends.
        requestKeyIfNeeded();
    }

    public void clearKey() {
        encryptKey = "";
        encryptTimeStamp = 0;
    }

    public String decrypt(String encryptedString) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, createKey(), createIv());
            byte[] decodeBytes = Base64.decode(encryptedString, Base64.URL_SAFE);
            decodeBytes = cipher.doFinal(decodeBytes);
            String originString = new String(decodeBytes, Charset.forName("UTF-8"));
            return originString.trim();
        } catch (Exception e) {
            LogUtils.logError("EncryptUtils", "Key parsing failed !!!!!!");
            CrashPlugin.getInstance().logHandledThrowable(e);
            e.printStackTrace();
            return null;
        }
    }

    public void requestKeyIfNeeded() {
        LogUtils.logInfo("EncryptUtils", "requestEncryptKey");
        // Only the flags are checked and set under the lock. Callbacks run outside it, because
        // they make requests and take other locks.
        boolean fetch;
        // Each pass takes one step. An in-flight fetch returns at once, a held key notifies true,
        // and three spent attempts notify false. Otherwise another attempt starts, and its result
        // re-enters here. Example: failures on attempts 1, 2 and 3 leave retryCount at 3, so the
        // fourth pass notifies every queued callback with false.
        synchronized (this) {
            if (requesting) {
                return;
            }
            fetch = retryCount < 3 && !hasEncryptKey;
            if (fetch) {
                requesting = true;
                retryCount++;
            }
        }
        // retryCount is never reset, so after three failures every later call notifies false
        // immediately.
        if (!fetch && retryCount >= 3) {
            LogUtils.logInfo("EncryptUtils", "needRequest");
            notifyCallbacks(false);
            return;
        }
        if (!fetch) {
            LogUtils.logInfo("EncryptUtils", "isNewestEncrypt");
            notifyCallbacks(true);
            return;
        }
        TaskExecutors.getCachedRunner().run(new Runnable() {
            @Override
            public void run() {
                fetchKey(new ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        synchronized (EncryptUtils.this) {
                            requesting = false;
                            if (success) {
                                hasEncryptKey = true;
                            }
                        }
                        requestKeyIfNeeded();
                    }
                });
            }
        });
    }

    public void refreshKey() {
        // fetchKey is synchronous, so the loadKey below sees whatever it saved. The requesting,
        // retryCount and hasEncryptKey flags are left untouched.
        fetchKey(new ResultCallback() {
            @Override
            public void onResult(boolean success) {

            }
        });
        loadKey();
    }
}
