/*
 * Receives the result WeChat sends back to the app after a login or share request, passing the
 * launching intent to the WeChat SDK handler that WxUtils builds. The handler logs each response
 * and reports it as a wx_login_status event, then closes the activity. A successful login also
 * broadcasts its authorization code inside the process under the action wx_login. The shared
 * static Constants.mWXFrom is reported with each response and reset to an empty string when the
 * activity is destroyed.
 */
package com.syrolix.jnjs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.AppLog;
import com.huix.game.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("WXTest",">>>> WXEntryActivity = ");
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        // handleIntent parses the extras WeChat put in the launching intent and calls onReq or
        // onResp on the handler below; a new WxUtils is built on every launch.
        new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            @Override
            public void onResp(BaseResp baseResp) {

                AppLog.log("WXTest","baseResp code = "+baseResp.errCode);
                AppLog.log("WXTest","baseResp errStr = "+baseResp.errStr);
                AppLog.log("WXTest","baseResp type = "+baseResp.getType());

                HashMap<String, String> map = new HashMap<>();
                map.put("errCode",""+baseResp.errCode);
                map.put("mWXFrom",Constants.mWXFrom);
                map.put("errStr",baseResp.errStr);
                map.put("type",""+baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status",map);

                // Only ERR_OK goes on from here; cancelled, denied or failed responses just close
                // the activity, so no wx_login broadcast is sent for them.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == 2) { //分享返回
                        finish();
                        Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                    }else { //登录返回

                        // Any successful response whose type is not 2 is treated as a login and
                        // cast to SendAuth.Resp to read its code.
                        SendAuth.Resp sendAuth = (SendAuth.Resp) baseResp;
                        String code = sendAuth.code;
                        AppLog.log("WXTest",">>>> code received");
                        Intent mIntent = new Intent("wx_login");
                        mIntent.putExtra("code",code);
                        // LocalBroadcastManager delivers only to receivers registered in this
                        // process for the wx_login action, so a receiver must already be
                        // registered when this fires.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(mIntent);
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
        // Clearing the source tag here stops a later response from being reported with the tag of
        // an earlier request.
        Constants.mWXFrom = "";
    }
}
