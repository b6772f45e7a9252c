/*
 * Drives WeChat QR-code sign-in for an activity. auth shows the spinner, asks QrCodeLoader for
 * signed parameters and reports a start event. The loader's callback logs success, or hides the
 * spinner and logs the failure. reportEvent is protected with an empty body, so events are
 * discarded unless a subclass overrides it. endAuth and responseAuthCancel only log.
 */
package a.a.a.a.c.s.f.wxqrcode;

import app.storage.Logger2;

import android.app.Activity;

import com.tencent.ysdk.module.user.impl.wx.qrcode.IQRCodePresenter;

import java.util.Map;

public class WxQrCodePresenter implements IQRCodePresenter {
    private Activity activity;
    private QrCodeViewHolder viewHolder;
    private QrCodeLoader loader;

    public WxQrCodePresenter(Activity activity) {
        // The activity must be assigned before the view holder is built, because the holder reads
        // views through getActivity in its constructor.
        this.activity = activity;
        viewHolder = new QrCodeViewHolder(this);
        loader = new QrCodeLoader(this);
    }


    public static WxQrCodePresenter create(Activity activity) {
        return new WxQrCodePresenter(activity);
    }

    private void logAuthEvent(String appId, String scope, String nonceStr, String timestamp, String signature) {
        Logger2.debug(TAG, "QRAuth requestQRCode");
        Logger2.debug("YSDK_LOGIN_WX", "wx auth");
    }

    private void requestQrCode() {
        Logger2.debug(TAG, "QRAuth requestQRCodeParam");
        loader.start(new QrCodeLoader.QrCodeCallback() {
            @Override
            public void onSuccess(String appId, String scope, String nonceStr, String timestamp, String signature) {
                Logger2.debug("YSDK_LOGIN_WX", "wx request qr succ");
                logAuthEvent(appId, scope, nonceStr, timestamp, signature);
                // Success is reported with 0 and an empty message; the failure branch sends
                // errCode and errMsg in those positions.
                reportEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", 0, "", null, System.currentTimeMillis(), true);
            }


            @Override
            public void onFailure(int errCode, String errMsg) {
                Logger2.debug("YSDK_LOGIN_WX", "wx request qr fail " + errCode + " , msg " + errMsg);
                viewHolder.hideLoading();
                Logger2.error(TAG, "ErrCode: " + errCode + " Err:" + errMsg);
                reportEvent("YSDK_User_Login_FirstScanLogin_WX_API_REQUEST", "", errCode, errMsg, null, System.currentTimeMillis(), true);
            }
        });
    }

    private static final String TAG = "QRCode";

    @Override
    public void auth() {
        Logger2.debug(TAG, "QRAuth Start");
        Logger2.debug("YSDK_LOGIN_WX", "wx qr auth");
        // If showing the spinner or starting the request throws, the exception is printed. The
        // start event is then reported with -1000 and "Native Exception" instead of 0.
        try {
            viewHolder.showLoading();
            requestQrCode();
            reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", 0, "", null, System.currentTimeMillis(), true);
        } catch (Exception e) {
            e.printStackTrace();
            reportEvent("YSDK_User_Login_FirstScanLogin_WX_START", "", -1000, "Native Exception", null, System.currentTimeMillis(), true);
        }
    }

    @Override
    public void endAuth() {
        Logger2.debug(TAG, "QRAuth Stop");
    }

    @Override
    public void responseAuthCancel() {
        Logger2.debug(TAG, "QRAuth responseAuthCancel");
    }

    protected void reportEvent(String eventLabel, String areaId, int platform, String openId,
                               Map extraParam, long time, boolean sendOnce) {
    }


    public Activity getActivity() {
        return activity;
    }
}
