/*
 * Exposes the delayed-report interface as a lazily created singleton that passes each submitted
 * report to DelayReportQueue to wait for a flush.
 */
package app.stat.report.delay;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.stat.IDelayReportApi;

public class DelayReportApiImpl implements IDelayReportApi {
    private static IDelayReportApi instance;

    public static IDelayReportApi instance() {
        if (instance == null) {
            synchronized (DelayReportApiImpl.class) {
                if (instance == null) {
                    instance = new DelayReportApiImpl();
                }
            }
        }
        return instance;
    }

    @Override // com.tencent.ysdk.module.stat.IDelayReportApi
    public void addDelayReport(DelayReport delayReport) {
        DelayReportQueue.getInstance().add(delayReport);
    }
}
