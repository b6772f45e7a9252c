/*
 * Singleton that links JS requests from an H5 game page to SDK pay and login calls and answers
 * them asynchronously. Each entry method stores the caller's callback name, request id and token
 * in one of three slots (pay, login or relation), together with the shared bridge, and then starts
 * the SDK call with this object as listener. The matching On...Notify callback builds a JSON
 * reply, answers through the bridge and clears that slot, so a request gets at most one answer.
 * Entry points do nothing until the public enabled flag is set, and all public methods synchronize
 * on the single instance.
 */
package app.h5.bridge;

import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameJsBridge implements UserLoginListener, PayListener, UserListener, UserRelationListener {

    private static H5GameJsBridge instance;
    /**
     * H5GameSdk.init2 sets this to true when its config switch is on. Each entry method checks it
     * through isEnabled before touching any slot.
     */
    public boolean enabled = false;
    /**
     * The pay slot holds one pending request at a time. A new recharge, buyItem or buyGoodsByUrl
     * call overwrites it, so an earlier request that is still waiting gets no reply of its own.
     */
    private int payRequestId;
    private String payCallback;
    private String payToken;
    /**
     * This bridge is shared by all three slots. Any answer goes through the bridge passed by the
     * most recent entry call, whichever slot that call used.
     */
    private JsBridge bridge;
    /**
     * The login slot is filled by loginWechat, loginQQ, loginDefault and refreshLogin.
     */
    private int loginRequestId;
    private String loginCallback;
    private String loginToken;
    /**
     * The relation slot is filled only by loginWithRecord.
     */
    private int relationRequestId;
    private String relationCallback;
    private String relationToken;

    private H5GameJsBridge() {

    }

    /**
     * Lazy creation under the class lock gives every caller the same instance, so the slots are
     * shared between the listener callbacks and the entry calls.
     */
    public synchronized static H5GameJsBridge getInstance() {
        if (instance == null) {
            instance = new H5GameJsBridge();
        }
        return instance;
    }

    @Override
    public synchronized void OnLoginNotify(UserLoginRet ret) {
        Logger2.logDebug("H5GameJSSDKManager ", "OnLoginNotify :" + ret.flag);
        // A reply is sent only while a login request is pending. Notifications that arrive without
        // one are only logged.
        if (!TextUtils.isEmpty(loginCallback) && !TextUtils.isEmpty(loginToken)) {
            sendLoginResult(ret);
        }
    }

    @Override
    public synchronized void OnWakeupNotify(WakeupRet wakeupRet) {
        Logger2.logDebug("H5GameJSSDKManager ", "OnWakeupNotify :" + wakeupRet.flag);
    }

    @Override
    public synchronized void OnPayNotify(PayRet ret) {
        Logger2.logDebug("H5GameJSSDKManager ", "OnPayNotify :" + ret.flag);
        // The same guard as the login path: a pay result with no pending pay request is only
        // logged.
        if (!TextUtils.isEmpty(payCallback) && !TextUtils.isEmpty(payToken)) {
            sendPayResult(ret);
        }
    }

    @Override
    public synchronized void OnRelationNotify(UserRelationRet ret) {
        Logger2.logDebug("H5GameJSSDKManager ", "OnRelationNotify :" + ret.flag);
        if (!TextUtils.isEmpty(relationCallback) && !TextUtils.isEmpty(relationToken)) {
            sendRelationResult(ret);
        }
    }

    public synchronized void recharge(JsBridge bridge, Uri uri,
                                      int requestId, String token, String callback) {
        if (!isEnabled()) {
            return;
        }

        this.payCallback = callback;
        this.payRequestId = requestId;
        this.payToken = token;
        this.bridge = bridge;
        // A missing query parameter comes back from getQueryParameter as null and is passed to the
        // SDK unchanged. The result arrives in OnPayNotify.
        String zoneid = uri.getQueryParameter("zoneid");
        String save_value = uri.getQueryParameter("save_value");
        boolean isCanChange = false;
        YSDKApi.recharge(zoneid, save_value, isCanChange, null, "", H5GameJsBridge.this);
    }

    public synchronized void buyItem(JsBridge bridge, Uri uri, int requestId,
                                     String token, String callback) {
        if (!isEnabled()) {
            return;
        }

        this.payCallback = callback;
        this.payRequestId = requestId;
        this.payToken = token;
        this.bridge = bridge;
        PayItem item = new PayItem();
        item.id = uri.getQueryParameter("itemid");
        item.name = uri.getQueryParameter("item_name");
        item.desc = uri.getQueryParameter("item_desc");
        String price = uri.getQueryParameter("item_price");
        // Price and quantity are set only when they are present. A non-numeric value throws
        // NumberFormatException out of this method after the pay slot has already been
        // overwritten.
        if (!TextUtils.isEmpty(price)) {
            item.price = Integer.parseInt(price);
        }
        String num = uri.getQueryParameter("item_num");
        if (!TextUtils.isEmpty(num)) {
            item.num = Integer.parseInt(num);
        }

        String zoneid = uri.getQueryParameter("zoneid");
        boolean isCanChange = false;
        String offerId = uri.getQueryParameter("midas_appkey");
        // This local shadows the payToken field: null goes to the SDK, while the field keeps the
        // JS token that the reply needs.
        String payToken = null;
        String metaData = "midasExt";
        String userExt = "";
        YSDKApi.buyGoods(isCanChange, zoneid, item, offerId, payToken, metaData, userExt, H5GameJsBridge.this);
    }

    public synchronized void buyGoodsByUrl(JsBridge bridge, Uri uri,
                                           int requestId, String token, String callback) {
        if (!isEnabled()) {
            return;
        }

        this.payCallback = callback;
        this.payRequestId = requestId;
        this.payToken = token;
        this.bridge = bridge;
        String zoneid = uri.getQueryParameter("zoneid");
        String itemUrl = uri.getQueryParameter("item_url");
        String metaData = "";
        // Only zoneid and item_url come from the request. Here the item is described by the URL
        // rather than by a PayItem.
        YSDKApi.buyGoods(zoneid, itemUrl, null, metaData, H5GameJsBridge.this);
    }

    public synchronized void loginWechat(JsBridge bridge, Uri uri, int requestId,
                                         String token, String callback) {
        if (!isEnabled()) {
            return;
        }

        this.loginCallback = callback;
        this.loginRequestId = requestId;
        this.loginToken = token;
        this.bridge = bridge;
        // The answer to this request is sent from OnLoginNotify, as long as the SDK delivers the
        // login result to this listener.
        UserApi.getInstance().setUserListener((UserListener) this);
        UserApi.getInstance().login(ePlatform.WX);
    }

    public synchronized void loginQQ(JsBridge bridge, Uri uri, int requestId,
                                     String token, String callback) {
        if (!isEnabled()) {
            return;
        }

        this.loginCallback = callback;
        this.loginRequestId = requestId;
        this.loginToken = token;
        this.bridge = bridge;
        UserApi.getInstance().setUserListener((UserListener) this);
        UserApi.getInstance().login(ePlatform.QQ);
    }

    public synchronized void loginDefault(JsBridge bridge, Uri uri, int requestId,
                                          String token, String callback) {
        if (!isEnabled()) {
            return;
        }

        this.loginCallback = callback;
        this.loginRequestId = requestId;
        this.loginToken = token;
        this.bridge = bridge;
        UserApi.getInstance().setUserListener((UserListener) H5GameJsBridge.this);
        UserApi.getInstance().autoLogin();
    }

    public synchronized void loginWithRecord(JsBridge bridge, Uri uri, int requestId,
                                             String token, String callback) {
        if (!isEnabled()) {
            return;
        }

        // This method uses the relation slot, not the login slot. It reads the stored login record
        // and, only when its flag is 0, queries user info, whose result ends in OnRelationNotify.
        // With any other flag no query runs and the slot stays set, so the page gets no answer
        // unless a later relation result arrives.
        this.relationCallback = callback;
        this.relationRequestId = requestId;
        this.relationToken = token;
        this.bridge = bridge;
        UserApi.getInstance().setUserListener((UserListener) this);
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            // The platform number stored in the record is mapped back to the ePlatform enum that
            // the query needs.
            ePlatform platform = ePlatform.getEnum(ret.platform);
            UserApi.getInstance().queryUserInfo(platform, this); //最后返回结果：OnRelationNotify
        }
    }

    public synchronized void refreshLogin(JsBridge bridge, Uri uri, int requestId,
                                          String token, String callback) {
        if (!isEnabled()) {
            return;
        }

        this.loginCallback = callback;
        this.loginRequestId = requestId;
        this.loginToken = token;
        this.bridge = bridge;
        UserApi.getInstance().setUserListener((UserListener) this);
        // This answers synchronously. After logout, whatever getLoginRecord fills in is sent at
        // once, and sendLoginResult clears the login slot, so a later OnLoginNotify finds the slot
        // empty and sends nothing.
        UserApi.getInstance().logout();
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        sendLoginResult(ret);
    }

    private synchronized void sendPayResult(PayRet ret) {
        // The slot is checked again because this method is also reachable through the notify
        // callbacks. A JSONException stops adding fields, but the partly filled object is still
        // sent.
        if (bridge != null && !TextUtils.isEmpty(payCallback) && !TextUtils.isEmpty(this.payToken)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("flag", ret.flag);
                jsonObject.put("extend_info", ret.extendInfo);
                jsonObject.put("platform", ret.platform);
                jsonObject.put("pay_channel", ret.payChannel);
                jsonObject.put("pay_reserve1", ret.payReserve1);
                jsonObject.put("pay_reserve2", ret.payReserve2);
                jsonObject.put("pay_reserve3", ret.payReserve3);
                jsonObject.put("pay_state", ret.payState);
                jsonObject.put("pay_provide_state", ret.provideState);
                jsonObject.put("pay_real_save_num", ret.realSaveNum);
                jsonObject.put("", ret.ysdkExtInfo);
                jsonObject.put("pay_msg", ret.msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bridge.answer(payCallback, payRequestId, payToken, jsonObject.toString());
            // Clearing the slot after answering means a repeated notification for the same request
            // sends nothing.
            payCallback = null;
            payRequestId = 0;
            payToken = null;
        }
    }

    private synchronized void sendLoginResult(UserLoginRet ret) {
        if (bridge != null && !TextUtils.isEmpty(loginCallback) && !TextUtils.isEmpty(loginToken)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("flag", ret.flag);
                jsonObject.put("login_type", ret.getLoginType());
                jsonObject.put("user_type", ret.getUserType());
                jsonObject.put("access_token", ret.getAccessToken());
                jsonObject.put("pay_token", ret.getPayToken());
                jsonObject.put("reg_channel", ret.getRegChannel());
                jsonObject.put("nick_name", ret.nick_name);
                jsonObject.put("open_id", ret.open_id);
                jsonObject.put("", ret.pf);
                jsonObject.put("pf_key", ret.pf_key);
                jsonObject.put("platform", ret.platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bridge.answer(loginCallback, loginRequestId, loginToken, jsonObject.toString());
            this.loginCallback = null;
            this.loginRequestId = 0;
            this.loginToken = null;
        }
    }

    private synchronized void sendRelationResult(UserRelationRet ret) {
        if (bridge != null && !TextUtils.isEmpty(relationCallback)
                && !TextUtils.isEmpty(relationToken)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("flag", ret.flag);
                jsonObject.put("info_type", ret.info_type);
                jsonObject.put("platform", ret.platform);
                // Only the first person in ret.persons is reported. With a null or empty list, the
                // reply carries just flag, info_type and platform.
                PersonInfo info = ret.persons != null && !ret.persons.isEmpty()
                        ? (PersonInfo) ret.persons.firstElement() : null;
                if (info != null) {
                    jsonObject.put("nick_name", info.nickName);
                    jsonObject.put("userid", info.userId);
                    jsonObject.put("openid", info.openId);
                    jsonObject.put("gender", info.gender);
                    jsonObject.put("", info.pictureLarge);
                    jsonObject.put("", info.pictureMiddle);
                    jsonObject.put("", info.pictureSmall);
                    jsonObject.put("country", info.country);
                    jsonObject.put("province", info.province);
                    jsonObject.put("city", info.city);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bridge.answer(relationCallback, relationRequestId, relationToken, jsonObject.toString());
            this.relationCallback = null;
            this.relationRequestId = 0;
            this.relationToken = null;
        }
    }

    /**
     * Logs a warning on each call made while disabled, so requests that the entry points ignore
     * still leave a trace.
     */
    private boolean isEnabled() {
        if (!this.enabled) {
            Logger2.logWarn("H5GameModule is closed ,set Config Enable first.");
        }
        return this.enabled;
    }
}
