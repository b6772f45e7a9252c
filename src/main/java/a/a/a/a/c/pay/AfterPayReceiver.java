/*
 * Listens on the local broadcast bus for the after-pay action, asks the server for the matching
 * message-box push, and hands the returned items to the message box listener. The constructor
 * registers the receiver, so creating an instance starts listening. onReceive picks the request
 * type from the pay_scene extra and enqueues a push request. Its callback reports the raw response
 * and, when retCode is 0, stores the items and posts message 4 to a handler on the shell looper.
 * That handler calls sendPendingMessages, which passes each stored item to msgBoxManager.listener.
 */
package a.a.a.a.c.pay;

import app.storage.Logger2;
import app.sdk.plugin.core.broadcast.LocalBroadcast;
import app.msgbox2.MsgBoxManager;
import app.msgbox.request.MsgPushRequest;
import app.msgbox.request.MsgPushResponse;
import app.report.EventLogger;
import app.report.ReportType;
import app.user.UserApi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.http.ResponseCallback;
import com.tencent.ysdk.shell.framework.http.RequestManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AfterPayReceiver extends BroadcastReceiver
{
  private MsgBoxManager msgBoxManager;
  /**
   * Holds the items of the latest successful push response; each success replaces the whole map
   * rather than merging into it.
   */
  private HashMap msgItems = new HashMap();
  /**
   * Built on looper 0 from ShellContext, so listener delivery runs on that looper's thread and not
   * on the thread of the HTTP callback.
   */
  private Handler handler = null;

  public AfterPayReceiver(MsgBoxManager msgBoxMgr) {
    this.msgBoxManager = msgBoxMgr;
    Looper looper = ShellContext.getInstance().getLooper(0);
    this.handler = new MessageHandler(looper);
    // Registration happens during construction, so broadcasts can reach onReceive before the
    // constructor returns.
    registerReceiver();
  }

  private void sendPushResponse(MsgPushResponse resp) {
    String jsonStringReceived = resp.getRawJson();

    Map params = new HashMap();
    params.put("msg_push_json", jsonStringReceived);

    UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
    // Every push response is reported with its raw JSON, whatever its retCode, under the current
    // login record's ret, platform and open id.
    EventLogger.logEventWithParam("YSDK_MSG_PUSH_RESPONSE", userLoginRet.ret, "", userLoginRet.platform, userLoginRet.open_id, params, System.currentTimeMillis(), true, ReportType.Default, "");
  }

  public void onReceive(Context context, Intent intent)
  {
    UserLoginRet userLoginRet = UserApi.getInstance().getLoginRecord();
    // Platform 7 authenticates with the pay token instead of the access token
    String openKey = 7 == userLoginRet.platform ? userLoginRet.getPayToken() : userLoginRet.getAccessToken();
    MsgPushRequest.RequestType requestType = MsgPushRequest.RequestType.afterpay;
    String payScene = intent.getStringExtra("pay_scene");
    // Only the exact value "afterPayFailed" selects the failure request; a missing, empty or any
    // other scene keeps afterpay. The isEmpty check keeps equals away from a null extra.
    if ((!TextUtils.isEmpty(payScene)) && (payScene.equals("afterPayFailed"))) {
      requestType = MsgPushRequest.RequestType.afterpayFailed;
    }
    String errCode = intent.getStringExtra("pay_errorcode");

    MsgPushRequest req = new MsgPushRequest(requestType, ePlatform.getEnum(userLoginRet.platform), userLoginRet.open_id, openKey, "", new ResponseCallback()
    {
      public void onPushResponse(MsgPushResponse resp)
      {
        AfterPayReceiver.this.sendPushResponse(resp);

        if (resp.retCode == 0) {
          // The items are stored before message 4 is posted, so the handler reads the new map.
          AfterPayReceiver.this.msgItems = resp.items;
          AfterPayReceiver.this.handler.sendEmptyMessage(4);
        } else {
          Logger2.warn("YSDK MSGBOX", "get bad response");
        }
      }

      @Override
      public void onResponse(Object response) {
        onPushResponse((MsgPushResponse)response);
      }
    });
    // The error code is passed as read from the intent, and is null when the extra is absent.
    req.setPayErrCode(errCode);
    RequestManager.getInstance().enqueue(req);
  }

  protected void registerReceiver()
  {
    Logger2.info("DataSourceAfterPay", "registerInnerAfterPayBroadcast");
    IntentFilter filter = new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");

    LocalBroadcast.getInstance(ShellContext.getInstance().getContext()).registerReceiver(this, filter);
  }

  public void sendPendingMessages()
  {
    // Values are cast to MsgItem and visited in the map's iteration order, not in the order the
    // server sent them.
    for (Map.Entry entry : (Set<Map.Entry>) this.msgItems.entrySet()) {
      MsgItem msgItem = (MsgItem) entry.getValue();
      // Items stay in the map after delivery, so a second call hands the same items to the
      // listener again.
      this.msgBoxManager.listener.onItem(msgItem);
    }
  }

  private class MessageHandler extends Handler
  {
    public MessageHandler(Looper looper)
    {
      super(looper);
    }

    public void handleMessage(Message msg) {
      // Only message 4 triggers delivery; any other what value is ignored.
      if (msg.what == 4)
        AfterPayReceiver.this.sendPendingMessages();
    }
  }
}
