/*
 * Exposes the cloud-setting interface through a lazily created singleton that only delegates. The
 * library MD5 comes from CloudSettingsManager, config printing goes to ConfigStore, and a scene
 * pull goes through WakeUpDispatcher, which pulls cloud settings and then loads local config for
 * that scene.
 */
package ysdk.cloud;

import app.storage.Logger2;
import com.tencent.ysdk.module.cloud.ICloudSettingApi;
import com.tencent.ysdk.shell.framework.g.ConfigStore;
import ysdk.cloud.settings.CloudSettingsManager;
import app.module.bugly.BuglyApi;

public class CloudSettingsApi implements ICloudSettingApi {

    private static volatile CloudSettingsApi instance;

    public static CloudSettingsApi getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new CloudSettingsApi();
                }
            }
        }
        return instance;
    }

    @Override
    public String getSoMd5() {
        Logger2.d("getSoMd5");
        return CloudSettingsManager.getInstance().computeSoMd5();
    }

    @Override
    public void printAllConfig() {
        ConfigStore.logAll();
    }

    @Override
    public void pullCloudSettings(int scene) {
        Logger2.d("pullCloudSettings");
        // The first call creates the dispatcher, and its constructor also registers the
        // dispatcher's login listener.
        WakeUpDispatcher.getInstance().pullAllSettings(scene);
    }

}
