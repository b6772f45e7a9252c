/*
 * Holds the values UpdateConfigRequest turns into query parameters; strings start empty, so any
 * left unset are omitted from the URL except appId.
 */
package app.update.config;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * 更新配置请求相关参数实体
 */
public class UpdateConfigParams {
    public String appId = "";
    /**
     * 请求场景
     */
    public int scene = 00;

    //当前缓存的更新包so的md5
    public String soMd5 = "";
    //当前手机的机型信息
    public String productModel = "";
    //当前手机的操作系统
    public String os = "";
    //当前手机的操作系统版本号
    public String osVersion = "";
    //当前手机对应的SDK版本号
    public String sdkVersion = "";
    //当前应用的版本名称
    public String appVersionName = "";
    //当前应用的版本号
    public int appVersionCode = 0;
    //当前手机的网络信息，如WIFI
    public String apn = "";
    //openid,没有时传空字符串
    public String openId = "";
    //登录平台
    public int platform = ePlatform.None.val();
    //当前应用的渠道号
    public String channel = "";
    //注册渠道
    public String regChannel = "";
}
