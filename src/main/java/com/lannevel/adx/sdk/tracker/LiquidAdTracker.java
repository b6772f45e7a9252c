/*
 * Builds a parameter map for each ADX ad event and hands it to AdLoader.send with the /adx/track
 * path. The public event methods all pass through track, which drops calls with a null bid and
 * tags each event with ev plus the bid's slot id and uuid. Only exposure adds dur. error sends a
 * slot id, code and message instead of a bid.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.ad.AdLoader;
import com.lannevel.adx.sdk.entity.AdItem.Bid;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the ADX ad events (fill, show, impress, click...) to the ADX tracking endpoint.
 */
public final class LiquidAdTracker {

    public static void fill(Bid bid) {
        track("fill", bid, null);
    }

    public static void show(Bid bid) {
        track("show", bid, null);
    }

    public static void impress(Bid bid) {
        track("impress", bid, null);
    }

    public static void click(Bid bid) {
        track("click", bid, null);
    }

    public static void complete(Bid bid) {
        track("complete", bid, null);
    }

    public static void timeover(Bid bid) {
        track("timeover", bid, null);
    }

    public static void skip(Bid bid) {
        track("skip", bid, null);
    }

    public static void exposure(Bid bid, long duration) {
        track("exposure", bid, String.valueOf(duration));
    }

    public static void error(long slotId, int code, String msg) {
        // LinkedHashMap keeps insertion order, so ev comes first when the map is iterated.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ev", "error");
        params.put("sid", String.valueOf(slotId));
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        AdLoader.send("/adx/track", params);
    }

    private static void track(String event, Bid bid, String duration) {
        // A null bid sends nothing, and the caller gets no sign of it.
        if (bid == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ev", event);
        params.put("sid", String.valueOf(bid.getSlotId()));
        params.put("uuid", bid.getUuid());
        // Only exposure passes a duration. For example, exposure(bid, 1500) adds dur=1500 after
        // uuid.
        if (duration != null) {
            params.put("dur", duration);
        }
        AdLoader.send("/adx/track", params);
    }
}
