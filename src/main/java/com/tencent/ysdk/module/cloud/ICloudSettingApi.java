package com.tencent.ysdk.module.cloud;

/** Cloud settings: the pull per scene (0 at start, 1 after login) and what they are based on. */
public interface ICloudSettingApi {
	String getSoMd5();

	void printAllConfig();

	void pullCloudSettings(int scene);
}
