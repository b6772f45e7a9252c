/*
 * Requests signed WeChat QR-code login parameters and hands the result to a QrCodeCallback.
 * start() keeps the callback and builds a request from the shell's WeChat and QQ app ids, a fixed
 * scope, a random nonce and a timestamp. It then enqueues the request. The response handler calls
 * onSuccess when retCode is 0 and onFailure otherwise.
 */
package a.a.a.a.c.s.f.wxqrcode;

import app.storage.Logger2;
import app.wxuser.scan.WxScanCodeRequest;
import app.wxuser.scan.WxScanLoginResponse;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

import java.util.Random;

public class QrCodeLoader {
    /**
     * Each start call overwrites this, so a response that arrives after a later start goes to the
     * newer callback.
     */
    private QrCodeCallback callback;

    public interface QrCodeCallback {
        void onSuccess(String appId, String scope, String nonceStr, String timestamp, String signature);

        void onFailure(int errCode, String errMsg);
    }

    public QrCodeLoader(WxQrCodePresenter presenter) {
    }

    public void start(QrCodeCallback callback) {
        this.callback = callback;

        String appId = ShellContext.getInstance().getWxAppId();
        String openAppId = ShellContext.getInstance().getQqAppId();
        String scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
        // The decimal form of a random long seeded with the current milliseconds; it can start
        // with a minus sign.
        String nonceStr = String.valueOf(new Random(System.currentTimeMillis()).nextLong());
        // Whole seconds, with the milliseconds dropped by integer division.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        QrCodeResponseHandler responseHandler = new QrCodeResponseHandler();
        WxScanCodeRequest request = new WxScanCodeRequest(appId, openAppId, scope, nonceStr, timestamp, responseHandler);
        RequestManager.getInstance().enqueue(request);
    }

    private class QrCodeResponseHandler implements ResponseCallback {
        public void handleResponse(WxScanLoginResponse response) {
            Logger2.debug("QRCode", response.toString());
            if (response.retCode == 0) {
                callback.onSuccess(response.appId, response.scope,
                        response.nonceStr, response.timestamp, response.signature);
            } else {
                callback.onFailure(response.errorCode, response.errorMsg);
            }
        }

        @Override
        public void onResponse(Object obj) {
            // Any object that is not a WxScanLoginResponse throws ClassCastException here.
            handleResponse((WxScanLoginResponse) obj);
        }
    }
}
