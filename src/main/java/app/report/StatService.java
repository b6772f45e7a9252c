/*
 * Contract for the pluggable statistics module that StatReporter forwards event reports and
 * user-id lookups to, plus fixed numeric error codes 1001 to 1003.
 */
package app.report;

import java.util.Map;

public interface StatService {
    enum ErrorCode {
        PULL_CONFIG_RESPONSE_NULL(1001), MSGBOX_RESPONSE_NULL(1002),
        ICON_CONFIG_RESPONSE_NULL(1003);

        /**
         * Numeric value exposed through getCode.
         */
        int code = 0;

        private ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

    }

    boolean reportEvent(String eventName, Map<String, String> params,
                        boolean isRealtime);

    boolean reportTimedEvent(String eventName, boolean beginReport,
                             long elapsedTime, long duration, Map<String, String> params,
                             Map<String, String> attributes, boolean isSuccess);

    String getUserId();

}
