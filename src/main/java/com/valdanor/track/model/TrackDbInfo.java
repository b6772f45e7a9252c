/*
 * An immutable row of the track table, built either from a stored cursor row or fresh through
 * create.
 */
package com.valdanor.track.model;

import java.util.UUID;

/**
 * One stored tracking report: the link to send (or the query posted), its type and when it was made.
 */
public class TrackDbInfo {
    private final String logId;
    private final String adId;
    private final String trackLink;
    private final int trackType;
    private final long createTime;

    public TrackDbInfo(String logId, String adId, String trackLink, int trackType, long createTime) {
        this.logId = logId;
        this.adId = adId;
        this.trackLink = trackLink;
        this.trackType = trackType;
        this.createTime = createTime;
    }

    /**
     * A new report gets a random UUID as its log id, which becomes the table's primary key. Its
     * createTime is the current wall-clock time in milliseconds, the value deleteExpired compares
     * against.
     */
    public static TrackDbInfo create(String adId, String link, int type) {
        return new TrackDbInfo(UUID.randomUUID().toString(), adId, link, type, System.currentTimeMillis());
    }

    public String getLogId() {
        return logId;
    }

    public String getAdId() {
        return adId;
    }

    public String getTrackLink() {
        return trackLink;
    }

    public int getTrackType() {
        return trackType;
    }

    public long getCreateTime() {
        return createTime;
    }
}
