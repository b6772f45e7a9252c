/*
 * Keeps a single SQLite table of pending tracking reports, keyed by log id. Callers insert a
 * report, delete it by log id once it is acknowledged, reload all pending reports oldest first to
 * retry them, and call deleteExpired to drop those older than seven days. One shared instance per
 * process is built on the application context, so a Context passed in is not itself kept.
 */
package com.valdanor.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdanor.track.model.TrackDbInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracking reports not yet acknowledged, kept in a database until sent or a week old.
 */
public class TrackInfoDao extends SQLiteOpenHelper {
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, which is seven days.
     */
    private static final long EXPIRY_MS = 7 * 24 * 3600 * 1000L;
    private static TrackInfoDao instance;

    private TrackInfoDao(Context context) {
        super(context, "ulink_track.db", null, 1);
    }

    public static synchronized TrackInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new TrackInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // log_id is the primary key, so a second insert with the same log id fails;
        // SQLiteDatabase.insert then returns -1 instead of throwing.
        db.execSQL("CREATE TABLE track (log_id TEXT PRIMARY KEY, ad_id TEXT, link TEXT, type INTEGER, create_time INTEGER)");
    }

    /**
     * The schema exists only at version 1, and an upgrade leaves the table untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(TrackDbInfo info) {
        ContentValues values = new ContentValues();
        values.put("log_id", info.getLogId());
        values.put("ad_id", info.getAdId());
        values.put("link", info.getTrackLink());
        values.put("type", info.getTrackType());
        values.put("create_time", info.getCreateTime());
        getWritableDatabase().insert("track", null, values);
    }

    public void deleteByLogId(String logId) {
        getWritableDatabase().delete("track", "log_id = ?", new String[]{logId});
    }

    public List<TrackDbInfo> loadAll() {
        List<TrackDbInfo> all = new ArrayList<>();
        // Rows come back in ascending create_time order, so the oldest pending report is first.
        try (Cursor c = getReadableDatabase().query("track", new String[]{"log_id", "ad_id", "link", "type", "create_time"}, null, null, null, null, "create_time")) {
            while (c.moveToNext()) {
                all.add(new TrackDbInfo(c.getString(0), c.getString(1), c.getString(2), c.getInt(3), c.getLong(4)));
            }
        }
        return all;
    }

    public void deleteExpired() {
        // The cutoff is the current time minus seven days. At 1,000,000,000 ms, for example, rows
        // with create_time below 395,200,000 are removed.
        getWritableDatabase().delete("track", "create_time < ?", new String[]{String.valueOf(System.currentTimeMillis() - EXPIRY_MS)});
    }
}
