/*
 * Handles the login or share result that the WeChat SDK delivers to this activity. onCreate hands
 * the launching intent to the API from WxUtils, which invokes onReq or onResp. Both callbacks log
 * a tracker event. On success, onResp either shows a toast or broadcasts the login code, and every
 * path through it finishes the activity. Constants.mWXFrom is shared: onResp copies it into the
 * status event, and onDestroy resets it.
 */
package com.obdatix.ymjs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtils;
import com.huix.game.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

// 这里的类名和包名不可修改
public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("WXTest", ">>>> WXEntryActivity = " );
        // This call has to come before setContentView; Android rejects it once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        WxUtils mWXImp = new WxUtils(this);
        mWXImp.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {

            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.d("WXTest", "baseResp type = " + baseResp.getType());
                // Values go in as strings, so errCode and type are concatenated with an empty
                // string. mWXFrom is captured now, while it still holds the origin that onDestroy
                // will later clear.
                HashMap eventMap = new HashMap();
                eventMap.put("errCode", baseResp.errCode + "");
                eventMap.put("mWXFrom", Constants.mWXFrom);
                eventMap.put("errStr", baseResp.errStr);
                eventMap.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status",eventMap);
                // Success is only ERR_OK; every other code just finishes the activity with no
                // broadcast and no toast.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        if(baseResp.getType() == 2){
                            WXEntryActivity.this.finish();
                            Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        }else {
                            // A successful response with any type other than 2 is cast to
                            // SendAuth.Resp to read its authorization code.
                            String auth_code = ((SendAuth.Resp) baseResp).code;
                            LogUtils.d("WXTest", ">>>> code received");
                            // In-process receivers registered for the "wx_login" action through
                            // LocalBroadcastManager read the value from the "code" extra.
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", auth_code);
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            WXEntryActivity.this.finish();
                        }
                        break;
                    default:
                        WXEntryActivity.this.finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that the next result is not reported with this one's origin.
        Constants.mWXFrom="";
    }
}
