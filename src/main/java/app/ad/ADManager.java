/*
 * Fetches an ad description from the server and caches it only when it has both an action and a
 * picture URL. The first successful fetch also registers a login listener with UserApi, and later
 * fetches do not register another. After that, each login notification whose ret and flag are both
 * 0 and whose login type is 0 makes the listener show a floating-window item of type 3 through
 * FloatingWindowManager. The singleton holds the cached AdInfo and the listener.
 */
package app.ad;

import ad.info.AdInfo;
import ad.info.AdInfoRequest;
import ad.info.AdInfoResponse;
import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowItem;
import com.tencent.ysdk.shell.framework.floatingwindow.FloatingWindowManager;
import com.tencent.ysdk.shell.framework.http.RequestManager;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;

public class ADManager {

    private static ADManager instance;

    private AdInfo adInfo;
    private AdLoginListener loginListener;

    private ADManager() {

    }

    /**
     * Lazily creates the single instance; the method is synchronized, so two threads calling it
     * for the first time still get the same object.
     */
    public static synchronized ADManager getInstance() {
        if (null == instance) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * 请求广告接口
     */
    public void loadAdInfo() {
        Logger2.logDebug("AD_Module", "load ADinfo ");
        // The callback runs when the queued request completes; retCode 0 with a complete AdInfo is
        // the only path that caches data and creates the listener.
        AdInfoRequest request = new AdInfoRequest(new ResponseCallback<AdInfoResponse>() {
            @Override
            public void onResponse(AdInfoResponse adInfoResponse) {
                Logger2.logDebug(adInfoResponse.toString());
                if (adInfoResponse.retCode == 0) {
                    AdInfo tAdInfo = adInfoResponse.info;
                    // An AdInfo missing either its action or its picture URL is treated like no
                    // AdInfo at all, and any earlier cached value is left in place.
                    if (tAdInfo == null || TextUtils.isEmpty(tAdInfo.getAction()) || TextUtils.isEmpty(tAdInfo.getPicUrl())) {
                        Logger2.logError("AD_Module", "load ad get null response, can't show ad");
                        return;
                    }
                    /**
                     * 获取完广告链接和广告图片链接,缓存广告信息
                     */
                    adInfo = tAdInfo;

                    // The listener registers itself in its constructor, so this null check stops
                    // repeated loads from registering a second listener.
                    if (loginListener == null) {
                        loginListener = new AdLoginListener();
                    }
                } else {
                    Logger2.logInfo("AD_Module", "load ad get bad response, don't show ad");
                }

            }
        });
        RequestManager.getInstance().enqueue(request);
    }

    class AdLoginListener implements UserLoginListener {

        AdLoginListener() {
            // Registration happens here, so constructing an AdLoginListener is enough to start
            // receiving login notifications.
            UserApi.addInnerListener(this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet == null) {
                return;
            }
            // A non-zero ret or flag counts as a failed login, and no floating window is shown.
            if (userLoginRet.ret != 0 || userLoginRet.flag != 0) {
                Logger2.logError("AD_Module", "ADinfo login Fail");
                return;
            }
            Logger2.logDebug("AD_Module", "ADinfo login Type" + userLoginRet.getLoginType());
            if (userLoginRet.getLoginType() == 0) {
                FloatingWindowItem item = new FloatingWindowItem() {
                    @Override
                    public int getWindowType() {
                        return 3;
                    }
                };
                FloatingWindowManager.getInstance().show(item);
            }
        }
    }
}
