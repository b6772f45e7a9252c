package com.lannevel.adx.sdk;

import java.util.Map;

/**
 * The host's own event sink; tracker.ReportHandler hands each event to it when one is set.
 */
public interface ReportEngine {
    void onEvent(String name, Map<String, String> params);
}
