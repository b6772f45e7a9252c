/*
 * Module whose init2 switches on H5GameJsBridge only when a config flag, read with a default of
 * false, is set.
 */
package app.h5.bridge;

import app.storage.Logger2;
import app.module.ModuleBase;

import com.tencent.ysdk.shell.framework.g.ConfigStore;

public class H5GameSdk extends ModuleBase {
	public H5GameSdk() {
		moduleName = "";
	};

	@Override
	public void init2() {
		//仅当配置开关开启时才启用H5游戏桥
		super.init2();
		if(ConfigStore.get("",false)){
			H5GameJsBridge.getInstance().enabled = true;
		}else {
			Logger2.logInfo("","");
		};

	}
}
