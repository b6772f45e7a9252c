package com.tencent.ysdk.module.stat;

/** Takes reports to send later, in the order given. */
public interface IDelayReportApi {
	void addDelayReport(DelayReport delayReport);
}
