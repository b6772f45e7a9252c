/*
 * Builds the pf key. In a cloud environment it is the fixed value yybcloudgame. Otherwise it is
 * the start platform's pf string and the given platform's pf string joined by an underscore.
 */
package user.platform;

import app.user.UserApi;
import cloud.almetro.PriteDorManager;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * pfKey 构建工具
 */
public class PfKeyHelper {
    public static String buildPfKey(ePlatform platform) {
        String dataResult;

        PriteDorManager priteDorManager = PriteDorManager.getInstance();

        if(priteDorManager.isCloudEnv()) {
            dataResult = "yybcloudgame";
            return dataResult;
        }

        dataResult = UserApi.getInstance().getStartPlatform().pfStr() + "_" + platform.pfStr();

        return dataResult;
    }
}
