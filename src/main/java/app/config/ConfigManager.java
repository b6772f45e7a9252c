/*
 * Starts a remote configuration pull for scenes 0 and 1 and hands the result to ConfigResolver.
 * loadConfig reports the request to PluginReporter and queues a PullConfigRequest on
 * RequestManager. ConfigCallback reports the raw response, then resolves the sdk_conf object when
 * retCode is 0 and that object is present.
 */
package app.config;

import app.config.pull.PullConfigRequest;
import app.config.pull.PullConfigResponse;
import app.module.bugly.BuglyApi;

import com.tencent.ysdk.shell.framework.http.RequestManager;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.plugin.PluginReporter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * 负责远端配置拉取和下发到对应的 rule handler 中
 */
public class ConfigManager {

    private volatile static ConfigManager instance;

    private ConfigManager() {

    }

    /**
     * Double-checked lazy creation; the volatile field lets a thread that skips the lock still see
     * a fully built instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void loadConfig(int scene) {
        // 仅场景 0 和 1 触发配置拉取
        if (scene == 0 || scene == 1) {
            // A new callback is made for each call, so no state is shared between pulls.
            ConfigCallback listener = new ConfigCallback();
            PullConfigRequest request = new PullConfigRequest(listener);
            PluginReporter.reportConfigRequest();
            RequestManager.getInstance().enqueue(request);
        }
    }


    /**
     * 远端配置请求的响应回调
     */
    private static class ConfigCallback implements ResponseCallback<PullConfigResponse> {

        @Override
        public void onResponse(PullConfigResponse pullConfigResponse) {
            HashMap map = new HashMap();
            // A missing raw response is reported as an empty string instead of null.
            map.put("response", pullConfigResponse.getRawResponse() != null ? pullConfigResponse.getRawResponse().toString() : "");
            PluginReporter.reportConfigResponse(map);
            // The report above runs before this check, so failed responses are reported too.
            if (pullConfigResponse.retCode != 0) {
                return;
            }
            JSONObject sdkConf = pullConfigResponse.getSdkConf();
            if (sdkConf == null) {
                return;
            }
            ConfigResolver resolver = new ConfigResolver();
            resolver.resolveConfig(sdkConf);
        }
    }


}
