/*
 * Handles the result the WeChat SDK delivers to this activity, logs it, reports it to tracking and
 * forwards a login code. onCreate gets an IWXAPI from WxUtils and hands the launching intent to
 * handleIntent, which calls back onReq or onResp. On success, onResp shows a toast for type 2 and
 * otherwise broadcasts the SendAuth code within this process. Every branch of onResp finishes the
 * activity. Constants.mWXFrom is read when reporting and reset to empty in onDestroy.
 */
package com.talvolor.ddp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtil;
import com.huix.game.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.log("WXTest", ">>>> WXEntryActivity = ");
        // This call has to come before setContentView, or Android throws because content already
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        IWXAPI api = new WxUtils(this).getApi();
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.log("WXTest", "baseResp type = " + baseResp.getType());

                // The status event is sent before the errCode check, so failures are reported too.
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("errCode", "" + baseResp.errCode);
                eventParams.put("mWXFrom", Constants.mWXFrom);
                eventParams.put("errStr", baseResp.errStr);
                eventParams.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", eventParams);

                // A nonzero errCode skips both the toast and the broadcast and just closes the
                // activity.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == 2) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // This cast assumes every successful response that is not type 2 is a
                        // SendAuth.Resp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.log("WXTest", ">>>> code received");

                        // Only receivers registered through LocalBroadcastManager for "wx_login"
                        // in this process get the code, under the "code" extra.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);

                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resetting here keeps a later response from reporting the mWXFrom value left by this one.
        Constants.mWXFrom = "";
    }
}
