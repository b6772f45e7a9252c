/*
 * Plain public fields that ReportExecuteRequest reads to build its report URL and common
 * parameters.
 */
package app.zenvario.params;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 防沉迷上报通用实体Bean
 */

public class CertificationParams {
	
	public ePlatform platform;
	public String signKey;
	public String ruleName;
	public String instrTraceId;
	public int execTime;
}
