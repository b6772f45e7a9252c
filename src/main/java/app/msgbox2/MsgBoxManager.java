/*
 * Keeps a stored message map for each user, fetches new messages after login, and forwards both
 * fetched and pushed MsgItem objects to one listener. A successful login with a new open id posts
 * message 1, 3 seconds later, to the handler on looper 1. That handler loads the stored map, drops
 * expired entries and requests new items. A retCode 0 reply saves its items and posts message 2 to
 * the looper 0 handler, where flushItems merges show counts, notifies the listener and stores the
 * map. Pushed JSON from onJsonReceived goes through PendingPush and message 3.
 */
package app.msgbox2;

import a.a.a.a.c.pay.AfterPayReceiver;
import a.a.a.a.c.pay.PayApi;

import app.msgbox.request.MsgPushRequest;
import app.msgbox.request.MsgPushResponse;
import app.report.EventLogger;
import app.report.ReportType;
import app.report.StatService;
import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxManager {
    /**
     * Receives every item from both paths. It is set once in the constructor and called only from
     * the handler on looper 0.
     */
    public MsgItemListener listener;
    private MsgBoxSession session;
    private PendingPush pushReceiver;

    private Handler mainHandler = null;
    private Handler workerHandler = null;

    /**
     * Registers itself with UserApi when constructed, so creating a MsgBoxManager starts listening
     * for logins straight away.
     */
    class MsgBoxSession implements UserLoginListener {
        /**
         * Items from the last reply with retCode 0. It is null until the first such reply, and
         * message 2 is posted only after it has been set.
         */
        private HashMap latestItems;
        /**
         * Stored items for the current open id, loaded in refreshItems. Each item carries its
         * remaining show count from one session to the next.
         */
        private HashMap cachedItems;
        /**
         * Open id of the last login that scheduled a refresh; a repeat login with the same id
         * schedules nothing.
         */
        private String lastOpenId = null;

        public MsgBoxSession() {
            UserApi.addInnerListener(this);
        }

        /**
         * Sends an empty extra map, so only the login record's ret, platform and open id describe
         * the request.
         */
        private void reportRequest() {
            HashMap<String, String> extraMap = new HashMap<String, String>();
            UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();

            //上报msgbox请求
            EventLogger.logEventWithParam("YSDK_MsgBox_Request",
                    userLoginRet.ret, "", userLoginRet.platform,
                    userLoginRet.open_id, extraMap, System.currentTimeMillis(), true, ReportType.Default, "");
        }

        /**
         * A null reply is reported with request_status -1 and the MSGBOX_RESPONSE_NULL code under
         * error_code. Otherwise it sends request_status 0, the reply's retCode, and the printed
         * item map under MsgBox_Request.
         */
        private void reportResponse(MsgPushResponse response) {
            Map extraMap = new HashMap();
            String key = "";
            String param = "";
            if (response == null) {
                extraMap.put("request_status", String.valueOf(-1));
                key = "error_code";
                param = String.valueOf(StatService.ErrorCode.MSGBOX_RESPONSE_NULL.getCode());
            } else {
                extraMap.put("request_status", String.valueOf(0));
                extraMap.put("error_code", String.valueOf(response.retCode));
                key = "MsgBox_Request";
                param = MsgItem.printMsgItemMap(response.items);
            }
            extraMap.put(key, param);

            UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
            EventLogger.logEventWithParam("YSDK_MsgBox_Request_Receive",
                    userLoginRet.ret, "", userLoginRet.platform,
                    userLoginRet.open_id, extraMap, System.currentTimeMillis(), true, ReportType.Default, "");
        }

        /**
         * Sends the raw reply text, which MsgPushResponse records before it checks retCode, so
         * failed replies are reported as well.
         */
        private void reportPush(MsgPushResponse response) {
            String str = response.getRawJson();

            Map extraMap = new HashMap();
            extraMap.put("msg_push_json", str);

            UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
            EventLogger.logEventWithParam("YSDK_MSG_PUSH_RESPONSE",
                    userLoginRet.ret, "", userLoginRet.platform,
                    userLoginRet.open_id, extraMap, System.currentTimeMillis(), true, ReportType.Default, "");
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet == null) {
                return;
            }
            // Only a successful result (ret 0 and flag 0) with login type 0 or 1 can schedule a
            // refresh.
            if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                if (userLoginRet.getLoginType() == 0
                        || 1 == userLoginRet.getLoginType()) {
                    if (lastOpenId == null || (!userLoginRet.open_id.equals(lastOpenId))) {
                        // Delayed by 3000 ms on the looper 1 handler. lastOpenId is updated at
                        // once, so a second login with the same id during that delay adds no
                        // second message.
                        workerHandler.sendEmptyMessageDelayed(1, 3000L);
                        lastOpenId = userLoginRet.open_id;
                    }
                    return;
                } else {
                    // Other login types are ignored.
                    userLoginRet.getLoginType();
                }
            } else {
                Logger2.log("YSDK MSGBOX", "MsgBox login Fail");
            }
        }

        public void refreshItems() {
            UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();

            // The storage key is the fixed prefix plus the open id, e.g. open id abc gives "YSDK
            // MSGBOXabc", so each user has a separate map. A missing entry is replaced by a new
            // empty map.
            cachedItems = (HashMap) ObjectStorageHelper.getObject("YSDK MSGBOX" + userLoginRet.open_id);

            StringBuilder msgList = new StringBuilder();

            if (cachedItems == null) {
                cachedItems = new HashMap<String, MsgItem>();
            }

            Iterator<Map.Entry<String, MsgItem>> iter = cachedItems.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, MsgItem> entry = iter.next();
                MsgItem value = entry.getValue();

                // Worked case at now = 1000 s: A (end 2000, count 0) is listed, and B (end 2000,
                // count 2) is kept but not listed. C (end 1000) is removed, because its end time
                // must be strictly later than now.
                long nowSec = System.currentTimeMillis() / 1000;
                if (value.getEndTime() > nowSec) {  // 去掉过期消息
                    if (value.getShowFrequency() <= 0) {  // 收集展示次数已用完的消息ID
                        msgList.append(value.getMessageId()).append("_");
                    }
                } else {
                    iter.remove();
                }
            }

            // Drops the trailing separator, so listed IDs A and D give "A_D". With no IDs listed,
            // the list is empty.
            if (msgList.toString().endsWith("_")) {
                msgList.deleteCharAt(msgList.lastIndexOf("_"));
            }

            // Platform 7 sends the pay token; every other platform sends the access token.
            String token = 7 == userLoginRet.platform ? userLoginRet.getPayToken() : userLoginRet.getAccessToken();

            // Always sent with scene login, whatever triggered the refresh.
            MsgPushRequest req = new MsgPushRequest(MsgPushRequest.RequestType.login,
                    ePlatform.getEnum(userLoginRet.platform), userLoginRet.open_id, token, msgList.toString(),
                    new ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((MsgPushResponse) response);
                        }

                        public void handleResponse(MsgPushResponse pushRsp) {
                            // latestItems is replaced, and message 2 sent, only on result code 0,
                            // so flushItems never runs on a failed reply. Both reports are sent
                            // for any non-null reply; a null reply sends only the response report.
                            if (pushRsp == null) {
                                Logger2.error("YSDK MSGBOX", "get bad response");
                                reportResponse(null);
                                return;
                            }
                            if (pushRsp.retCode == 0) {
                                MsgBoxSession.this.latestItems = pushRsp.items;
                                // The pay switch is passed on only when the reply turned pay off;
                                // an enabled or absent pay_data sends nothing.
                                if (!pushRsp.payEnabled) {
                                    PayApi.getInstance().getPayImpl().sendMsgItem(pushRsp.payEnabled, pushRsp.payItem);
                                }
                                mainHandler.sendEmptyMessage(2);
                            } else {
                                Logger2.error("YSDK MSGBOX", "get bad response");
                            }
                            reportPush(pushRsp);
                            reportResponse(pushRsp);
                        }
                    });
            // The request is enqueued first, and the request report is sent after that.
            RequestManager.getInstance().enqueue(req);
            reportRequest();
        }

        /**
         * Runs only after a retCode 0 reply has set latestItems, following the refreshItems call
         * that loaded cachedItems. The stored show count wins over the server's: a new ID with
         * server count 3 is stored as 2, and a stored ID with count 2 becomes 1 whatever the
         * server sends. All other fields come from the server item, which replaces the stored one.
         * Every item in the reply reaches the listener.
         */
        public void flushItems() {
            for (Map.Entry<String, MsgItem> entry : (Set<Map.Entry<String, MsgItem>>) latestItems.entrySet()) {
                String key = entry.getKey();
                MsgItem value = entry.getValue();

                int showFrequency = 0;
                if (!cachedItems.containsKey(key)) {
                    showFrequency = value.getShowFrequency();
                } else {
                    MsgItem oldItem = (MsgItem) cachedItems.get(key);
                    showFrequency = oldItem.getShowFrequency();
                }
                value.setShowFrequency(showFrequency - 1);  // 更新一下Frequency
                cachedItems.put(key, value);

                listener.onItem(value);
            }
            // Written back under the same prefix-plus-open-id key, using the open id current at
            // write time.
            ObjectStorageHelper.putObject("YSDK MSGBOX" + UserApi.getInstance().getLoginRecord().open_id, cachedItems);
        }
    }

    /**
     * Holds at most one pushed item. A second push parsed before message 3 is handled replaces the
     * first, and the later message then finds nothing to flush.
     */
    class PendingPush {
        private MsgItem pendingItem;

        public void flushPending() {
            if (pendingItem != null) {
                listener.onItem(pendingItem);
                pendingItem = null;
            }
        }

        /**
         * A JSONException here leaves the previous pending item in place and posts no message.
         */
        public void parseJson(String jsonString) throws JSONException {
            JSONObject dataJson = new JSONObject(jsonString);
            pendingItem = parseMsgItem(dataJson);

            mainHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Both handlers are created before the session, because the session's login callback posts to
     * workerHandler.
     */
    MsgBoxManager(MsgItemListener mil) {
        listener = mil;

        Looper lp = ShellContext.getInstance().getLooper(0);
        mainHandler = new MainHandler(lp);
        Looper lp2 = ShellContext.getInstance().getLooper(1);
        workerHandler = new WorkerHandler(lp2);

        session = new MsgBoxSession();
        pushReceiver = new PendingPush();
        AfterPayReceiver payReceiver = new AfterPayReceiver(this);
    }

    /**
     * Returns the default for a null object or an absent key. A present key goes through optInt,
     * so a non-numeric value gives 0, not the default.
     */
    private int optIntOrDefault(JSONObject json, String key, int defaultValue) {
        if (json == null) {
            return defaultValue;
        } else if (json.has(key)) {
            return json.optInt(key);
        } else {
            return defaultValue;
        }
    }

    private long optLongOrDefault(JSONObject json, String key, long defaultValue) {
        if (json == null) {
            return defaultValue;
        } else if (json.has(key)) {
            return json.optLong(key);
        } else {
            return defaultValue;
        }
    }

    private String optStringOrDefault(JSONObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        } else if (json.has(key)) {
            return json.optString(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * Reads fewer fields than parseItem in MsgPushResponse: show_after_sec, duration_time and
     * action_after_close are not set on pushed items.
     */
    MsgItem parseMsgItem(JSONObject json) {
        MsgItem msgItem = new MsgItem();

        msgItem.setBgPicUrl(optStringOrDefault(json, "bg_pic_url", ""));
        msgItem.setH5Url(optStringOrDefault(json, "h5_url", ""));
        msgItem.setMessageId(optStringOrDefault(json, "message_id", ""));
        msgItem.setMessageType(optIntOrDefault(json, "message_type", 0));
        msgItem.setPushButtonText(optStringOrDefault(json, "push_button_text", ""));
        msgItem.setPushButtonUrl(optStringOrDefault(json, "push_button_url", ""));
        msgItem.setShowDelaySec(optIntOrDefault(json, "show_delay_sec", 0));
        msgItem.setShowFrequency(optIntOrDefault(json, "show_frequency", 0));
        msgItem.setEndTime(optLongOrDefault(json, "end_time", 0));
        msgItem.setShowType(optIntOrDefault(json, "show_type", 0));
        msgItem.setText(optStringOrDefault(json, "text", ""));
        msgItem.setTitle(optStringOrDefault(json, "title", ""));
        msgItem.setBussinessId(optStringOrDefault(json, "bussiness_id", ""));

        return msgItem;
    }

    /**
     * Malformed JSON is only logged; no message is posted and the listener is not called.
     */
    public void onJsonReceived(String jsonString) {
        try {
            pushReceiver.parseJson(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.log("MsgBox Data Source get Bad Json String");
        }
    }

    public interface MsgItemListener {
        void onItem(MsgItem item);
    }


    /**
     * Message codes match their senders: 2 comes from a successful reply and 3 from parseJson. Any
     * other code is ignored.
     */
    private class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // login response received
                    session.flushItems();
                    break;
                case 3: // pushed item parsed
                    pushReceiver.flushPending();
                    break;
            }
        }
    }

    /**
     * Runs refreshItems, which reads storage and enqueues the request, on looper 1 rather than on
     * looper 0.
     */
    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper lp) {
            super(lp);
        }

        @Override
        public void handleMessage(Message m) {
            switch (m.what) {
                case 1: // reload stored items and request new ones
                    session.refreshItems();
                    break;
            }
        }
    }
}
