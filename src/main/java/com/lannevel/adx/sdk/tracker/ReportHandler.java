package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ad.AdLoader;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The union's event reports: logged, handed to the host's ReportEngine when it set one, else sent to the
 * ADX report endpoint.
 */
public final class ReportHandler {

    public static void onEvent(String name, Map<String, String> params) {
        BLogger.d("ReportHandler", name + " " + params);
        if (AdTool.getAdTool().getReportEngine() != null) {
            AdTool.getAdTool().getReportEngine().onEvent(name, params);
            return;
        }
        Map<String, String> event = new LinkedHashMap<>(params);
        event.put("event", name);
        AdLoader.send("/adx/report", event);
    }
}
