package ysdk.cloud;

import com.tencent.ysdk.module.user.UserLoginRet;
import app.config.ConfigManager;
import ysdk.cloud.settings.CloudSettingsManager;
import app.user.UserApi;
import app.user.UserLoginListener;

/**
 * Pulls cloud settings and then local config for one scene. The constructor registers a login
 * listener that loads the config after a login, so the first getInstance call starts listening.
 */
class WakeUpDispatcher {

    private static volatile WakeUpDispatcher instance;

    private WakeUpDispatcher() {
        UserApi.addInnerListener(new LoginObserver());
    }

    static WakeUpDispatcher getInstance() {
        if(instance == null) {
            synchronized (WakeUpDispatcher.class) {
                if(instance == null) {
                    instance = new WakeUpDispatcher();
                }
            }
        }
        return instance;
    }

    protected void pullAllSettings(int scene) {
        CloudSettingsManager.getInstance().pullCloudSettings(scene);
        ConfigManager.getInstance().loadConfig(scene);
    }

    private class LoginObserver implements UserLoginListener {

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {

            // Only a login with ret and flag both 0 triggers the scene 1 (after login) config load;
            // the settings manager's own login listener pulls the cloud settings.
            if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                ConfigManager.getInstance().loadConfig(1);
            }

        }

    }

}
