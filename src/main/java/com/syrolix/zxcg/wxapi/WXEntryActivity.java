/*
 * Receives the WeChat Open SDK result intent, records tracker events, and acts on the response. A
 * successful share shows a toast, a successful login broadcasts the auth code in-process under the
 * action wx_login, and any failure just closes the screen. Constants.mWXFrom tags the status event
 * and is cleared when the activity is destroyed.
 */
package com.syrolix.zxcg.wxapi;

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

public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("WXTest", ">>>> WXEntryActivity = ");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        IWXAPI api = wxUtils.getApi();
        // handleIntent parses the launching intent and calls onReq or onResp on this handler.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.d("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> map = new HashMap<>();
                map.put("errCode", baseResp.errCode + "");
                // mWXFrom is reset to empty in onDestroy, so a later response is untagged unless
                // it is set again.
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // errCode 0 is success in the SDK; every other code finishes without a toast or
                // broadcast.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == 2) {
                        // share response
                        finish();
                        Toast.makeText(WXEntryActivity.this, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
                    } else {
                        // login response
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.d("WXTest", ">>>> code received");
                        // LocalBroadcastManager delivers only to receivers registered in this
                        // process for this action.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(WXEntryActivity.this);
                        localBroadcastManager.sendBroadcast(intent);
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
        Constants.mWXFrom = "";
    }
}
