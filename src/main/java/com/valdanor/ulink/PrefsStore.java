/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. init must run first,
 * because every getter and setter dereferences prefs. Writes use apply, so they update memory at
 * once and reach disk asynchronously, and a read right after a put sees the new value.
 */
package com.valdanor.ulink;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PrefsStore {

    private SharedPreferences prefs;
    private static PrefsStore instance;

    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }

        return instance;
    }

    public void init(Context context) {
        prefs = context.getSharedPreferences("pap_trans_sdk", Context.MODE_PRIVATE);
    }

    public void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putStringSet2(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public long getLong(String key, long value) {
        return prefs.getLong(key, value);
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public Set<String> getStringSet(String key, Set<String> value) {
        return prefs.getStringSet(key, value);
    }

}
