/*
 * Keeps a per-slot list of loaded ad records, and a set of slot-and-source keys that have already
 * had a load error.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sigmob 缓存记录：按广告位保存已加载的记录；同一广告位同一广告源的加载错误只上报一次
 */
public class ListUtils {
    public static long RANDOM_SLOT_ID = 0;
    private static final Map<Long, List<AdRecord>> slotAds = new ConcurrentHashMap<>();
    private static final Set<String> loadErrors = ConcurrentHashMap.newKeySet();

    public static void addAd(AdRecord record, UnionAdSlot slot) {
        // computeIfAbsent creates each slot's list only once; the list itself is a plain
        // ArrayList, so additions lock on it.
        List<AdRecord> ads = slotAds.computeIfAbsent(slot.getSlotId(), k -> new ArrayList<>());
        synchronized (ads) {
            ads.add(record);
        }
        // Clearing the key after a successful load lets the next error for that pair count as new.
        loadErrors.remove(slot.getSlotId() + record.getSource());
    }

    /** 之前已记过该广告位该广告源的加载错误时返回 true */
    public static boolean isLoadError(UnionAdSlot slot, String source) {
        // The key joins slot id and source as text, so 1001 and gdt give 1001gdt, and a null slot
        // uses 0. The first call for a key returns false.
        return !loadErrors.add((slot == null ? 0 : slot.getSlotId()) + source);
    }
}
