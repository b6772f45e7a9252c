/*
 * Adds the icon module's version under "icon_version" to an event's parameters, then hands the
 * event to EventLogger with the current time and a true flag. The methods differ only in which
 * EventLogger call they use. reportLoginEvent fills the page fields from the last login record,
 * and ReportParams carries the fields for reportWithIconVersion.
 */
package app.icon2;

import app.icon.IconManager;
import app.report.EventLogger;
import app.report.PageType;
import app.report.ReportType;
import app.user.UserApi;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper {
    public static void reportWithIconVersion(ReportParams params){
        // The caller's map is changed in place. A null map is replaced inside params so the put
        // below cannot fail.
        if(params.params == null){
            params.params = new HashMap<>();
        }

        // This overwrites any caller-supplied icon_version, and is "" when no icon module is
        // present.
        params.params.put("icon_version", IconManager.getInstance().getIconVersion());

        // The time is sent in milliseconds, the unit EventLogger counts the elapsed time in.
        EventLogger.logPageEvent(params.eventId, params.eventType, params.eventName, params.params
                , System.currentTimeMillis(), true, params.platform
                , params.openId, params.channel, params.reportMode, params.sdkVersion);
    }

    public static void reportEvent(String eventId, int evType, String evName, int pageEvType
            , String pageEvName, Map params){

        // Only a null map is replaced locally; a map that is passed in also gains the icon_version
        // entry for the caller.
        if(params == null){
            params = new HashMap();
        }

        params.put("icon_version", IconManager.getInstance().getIconVersion());

        // The time is sent in milliseconds, as in the other reports.
        EventLogger.logEvent(eventId, evType, evName, pageEvType, pageEvName, params
                , System.currentTimeMillis(), true);
    }

    public static void reportLoginEvent(String eventId, int evType, String evName, Map params){
        // Needs a login record: its platform and open_id fill the pageEvType and pageEvName
        // arguments of reportEvent.
        UserLoginRet lastRe = UserApi.getInstance().getLoginRecord();
        reportEvent(eventId, evType, evName, lastRe.platform, lastRe.open_id, params);
    }

    public static void reportEventWithMode(String eventId, int evType, String evName, Map params
            , ReportType reportMode, String openId){

        // Same null handling as reportEvent; reportMode and openId pass straight through to
        // EventLogger.
        if(params == null){
            params = new HashMap();
        }

        params.put("icon_version", IconManager.getInstance().getIconVersion());

        // The time is sent in milliseconds, as in reportWithIconVersion.
        EventLogger.logUserEventWithParam(eventId, evType, evName, params
                , System.currentTimeMillis(), true, reportMode, openId);
    }

    /**
     * Plain holder with setters only. reportWithIconVersion reads the private fields directly, so
     * fields left unset reach EventLogger as null or 0.
     */
    public static class ReportParams{
        private String eventId;
        private int eventType;
        private String eventName;
        private Map params;
        private PageType platform;
        private String openId;
        private String channel;
        private ReportType reportMode;
        private String sdkVersion;

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setEventType(int eventType) {
            this.eventType = eventType;
        }

        public void setEventName(String eventName) {
            this.eventName = eventName;
        }

        public void setParams(Map params) {
            this.params = params;
        }

        public void setPlatform(PageType platform) {
            this.platform = platform;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setReportMode(ReportType reportMode) {
            this.reportMode = reportMode;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }
    }
}
