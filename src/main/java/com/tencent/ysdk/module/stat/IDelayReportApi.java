/*
 * Accepts reports to hold back; each is run later through its execute method.
 */
package com.tencent.ysdk.module.stat;

public interface IDelayReportApi {
	void addDelayReport(DelayReport delayReport);
}
