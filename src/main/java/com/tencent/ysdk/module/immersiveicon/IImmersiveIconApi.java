package com.tencent.ysdk.module.immersiveicon;

import java.util.HashMap;

/** The game's immersive-icon API: features by their tag, and their red-dot state. */
public interface IImmersiveIconApi {
	String getIconVersion();

	void performFeature(String tag);

	void performFeature(String tag, HashMap extra);

	void regOnStateChangeListener(OnStateChangeListener listener);
}
