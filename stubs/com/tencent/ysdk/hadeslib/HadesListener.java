/* Stand-in for the native security module's Java side (hadeslib), not the real library: its report callback. */
package com.tencent.ysdk.hadeslib;

public interface HadesListener {
	void doReport(String retDetail, String fullUrl);
}
