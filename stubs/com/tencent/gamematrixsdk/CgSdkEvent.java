/* Stand-in, not the real thing: the cloud-game host SDK's event listener (see CgSdk). */
package com.tencent.gamematrixsdk;

import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;

public interface CgSdkEvent {
	void onClientEvent(String event);

	void onCloudInfo(CloudInfo cloudInfo);

	void onDeviceInfo(DeviceInfo deviceInfo);
}
