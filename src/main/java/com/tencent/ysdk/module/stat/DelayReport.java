package com.tencent.ysdk.module.stat;

/** A report held back until the delayed-report queue is flushed. */
public interface DelayReport {
	void execute();
}
