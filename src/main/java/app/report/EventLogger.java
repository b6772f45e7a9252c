/*
 * Builds analytics reports for login, user, page and error events and hands them to StatReporter.
 * The public entry points differ only in where platform and openid come from (caller arguments or
 * the stored login record) and which attribute keys they pre-seed, such as event_type/event_target
 * or page fields. Every entry point except logError goes through logEventInternal. That method
 * merges device fields, caller params and the ReportParams helper output into one map, then calls
 * reportTimedEvent once. logError is a side channel: when a helper fails inside logEventInternal,
 * the failure is reported as a separate error event and the original event is still sent.
 */
package app.report;

import android.util.Log;

import app.network.DeviceUtils;
import app.state.RuntimeState;
import app.user.UserApi;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    /**
     * Sends the fixed login-success event name; a null params map is swapped for an empty one
     * before delegating to logEventWithParam.
     */
    public static void logLoginSuccess(final int eventRet, final String message, final int platform,
                                       final String openid, final Map<String, String> params,
                                       final long startTime, final boolean isStart, final ReportType type,
                                       final String typeTarget) {
        logEventWithParam("YSDK_User_Login_Success", eventRet, message, platform, openid,
                params != null ? params : new HashMap<>(),
                startTime, isStart, type, typeTarget);
    }

    /**
     * No attributes are pre-seeded here, so logEventInternal starts from a fresh map.
     */
    public static void logEvent(final String eventName, final int eventRet, final String message,
                                final int platform, final String openid, final Map<String, String> params,
                                final long startTime, final boolean isStart) {
        logEventInternal(eventName, eventRet, message, platform, openid, null, params, startTime, isStart);
    }

    public static void logEventWithParam(final String eventName, final int eventRet,
                                         final String message, final int platform,
                                         final String openid, final Map<String, String> params,
                                         final long startTime, final boolean isStart,
                                         final ReportType type, final String typeTarget) {
        // A fresh map per call, so the keys seeded below never leak into another report; with a
        // null type it stays empty and only the later steps fill it.
        final Map<String, String> attributes = new HashMap<>();
        if (type != null) {
            attributes.put("event_type", type.getValue());
            attributes.put("event_target", typeTarget);
        }
        logEventInternal(eventName, eventRet, message, platform, openid, attributes, params, startTime, isStart);
    }

    /**
     * Assembles and sends one report. When an attributes map is given, it is filled in place and
     * becomes the reported map itself.
     */
    private static void logEventInternal(final String eventName, final int eventRet,
                                         final String message, final int platform, final String openid,
                                         final Map<String, String> attributes, final Map<String, String> params,
                                         final long startTime, final boolean isStart) {
        // Only a result code of 0 counts as success, and this flag is what reportTimedEvent
        // receives as beginReport.
        final boolean isSuccess = eventRet == 0;
        // Elapsed time stays -1 unless a positive start time is given; for example, a start time
        // 250 ms before now gives 250.
        long elapsedTime = -1;
        if (startTime > 0) {
            elapsedTime = System.currentTimeMillis() - startTime;
        }

        Map<String, String> reportParams = attributes;
        if (reportParams == null) {
            reportParams = new HashMap<>();
        }

        // Device identifiers and a sandbox run-environment marker are added only while
        // RuntimeState reports enabled.
        if (RuntimeState.isEnabled()) {
            reportParams.put("qimei", StatReporter.getQimei());
            reportParams.put("qimei36", DeviceUtils.getQimei36());
            reportParams.put("runEnv", "sandbox");
        }

        // Caller params are copied after the seeded and runtime keys, so a caller key with the
        // same name replaces them.
        if (params != null) {
            reportParams.putAll(params);
        }

        // The helpers run in this order on one shared map; if any of them throws, the rest are
        // skipped.
        try {
            ReportParams.addBizParams(reportParams);
            ReportParams.addErrorParams(eventRet, message, platform, openid, reportParams);
            ReportParams.addLoginParams(reportParams, openid, platform);
            ReportParams.addDeviceParams(reportParams);
            ReportParams.addAppInfoParams(reportParams);
            ReportParams.addSequenceParams(reportParams);
            ReportParams.addEventParams(reportParams, eventName, startTime, eventRet, message, platform, params);
            ReportParams.addLocationParams(reportParams);
            ReportParams.addPluginParams(reportParams);
        } catch (final Throwable e) {
            // The partially built map is reused for the error report, so the event sent below
            // still goes out, carrying failedEventName and the fields logError adds.
            reportParams.put("failedEventName", eventName);
            logError(reportParams, e);
        }

        // Both the merged map and the caller's original params are passed on; the boolean result
        // is ignored.
        StatReporter.getInstance().reportTimedEvent(eventName, isSuccess, elapsedTime, -1, reportParams, params, isStart);
    }


    /**
     * Uses the current time as start time, so the measured elapsed time is near zero, and always
     * passes isStart as true.
     */
    public static void logSimpleEvent(final String name, final int ret, final String msg, final Map<String, String> params) {
        logUserEvent(name, ret, msg, params, System.currentTimeMillis(), true);
    }

    public static void logUserEvent(final String name, final int ret, final String msg, final Map<String, String> params,
                                    final long startTime, final boolean isStart) {
        // Platform and openid come from the stored login record, which is dereferenced directly
        // and so must not be null.
        final UserLoginRet ret2 = UserApi.getInstance().getLoginRecord();
        logEventInternal(name, ret, msg, ret2.platform, ret2.open_id, null, params, startTime, isStart);
    }

    public static void logUserEventWithParam(final String name, final int ret, final String msg, final Map<String, String> params,
                                             final long startTime, final boolean isStart, final ReportType type, final String typeTarget) {
        final UserLoginRet ret2 = UserApi.getInstance().getLoginRecord();

        // Same event_type/event_target seeding as logEventWithParam, with the identity taken from
        // the login record instead.
        final Map<String, String> attributes = new HashMap<>();
        if (type != null) {
            attributes.put("event_type", type.getValue());
            attributes.put("event_target", typeTarget);
        }

        logEventInternal(name, ret, msg, ret2.platform, ret2.open_id, attributes, params, startTime, isStart);
    }

    public static void logPageEvent(final String name, final int ret, final String msg, final Map<String, String> params,
                                    final long startTime, final boolean isStart, final PageType pageType, final String pageId,
                                    final String pvId, final ReportType type, final String typeTarget) {
        // page_id and pv_id are stored even when null, which HashMap allows; pageType must be
        // non-null because its value is read directly.
        final Map<String, String> attributes = new HashMap<>();
        attributes.put("page_id", pageId);
        attributes.put("page_type", pageType.getValue());
        attributes.put("pv_id", pvId);

        if (type != null) {
            attributes.put("event_type", type.getValue());
            attributes.put("event_target", typeTarget);
        }

        final UserLoginRet ret2 = UserApi.getInstance().getLoginRecord();
        logEventInternal(name, ret, msg, ret2.platform, ret2.open_id, attributes, params, startTime, isStart);
    }

    /**
     * Reports a failure as its own event. The given map is modified in place, so when this is
     * called from logEventInternal, the stack trace also ends up in the failed event's own report.
     */
    public static void logError(Map<String, String> params, final Throwable e) {
        if (params == null) {
            params = new HashMap<String, String>();
        }

        params.put("failedEventMessage", Log.getStackTraceString(e));
        ReportParams.addBaseParams(params);

        // Sent as a non-success event with no elapsed time or duration and no separate caller
        // params.
        StatReporter.getInstance().reportTimedEvent("YSDK_Report_Error", false, -1L, -1L, params, null, true);
    }

    /**
     * Sends the fixed login-failure event name with the same null-to-empty params handling as
     * logLoginSuccess; brotherFunVisible is forwarded in the isStart position.
     */
    public static void logLoginFail(final int flag, final String msg, final int platform, final String openId,
                                    final Map<String, String> values, final long time, final boolean brotherFunVisible,
                                    final ReportType userDefined, final String typeTarget) {
        logEventWithParam("YSDK_User_Login_Fail", flag, msg, platform, openId,
                values != null ? values : new HashMap<>(), time,
                brotherFunVisible, userDefined, typeTarget);
    }
}
