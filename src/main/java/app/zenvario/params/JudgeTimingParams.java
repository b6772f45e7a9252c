/*
 * Plain fields that JudgeTimingRequest turns into query parameters. An unset visitorSwitch is sent
 * as -1.
 */
package app.zenvario.params;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 游玩时长防沉迷消息拉取协议包参数
 */

public class JudgeTimingParams {


	public ePlatform platform;
	public String context;
	public int factType;
	public int duration;
	public String signKey;
	public int visitorSwitch = -1;
}
