/*
 * Pay module that turns each purchase or recharge call into a kind name plus an ampersand-joined
 * parameter string and hands both to Billing.order. Item purchases get their parameters from
 * getPayProductId. It packs id, price and count into payitem, sets appmode from the login flag and
 * signs the sorted values with SHA-1. Every billing result is first sent as the after-pay local
 * broadcast, with its flag as the error code, and then passed to the caller's listener.
 */
package a.a.a.a.c.pay.impl;

import app.crypto.Sha1Digest;
import app.storage.Logger2;
import app.module.ModuleBase;
import a.a.a.a.c.pay.PayService;
import app.state.RuntimeState;
import app.sdk.plugin.core.broadcast.LocalBroadcast;

import android.content.Intent;

import billing.Billing;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayServiceImpl extends ModuleBase
  implements PayService
{
  public PayServiceImpl()
  {
    // This name must be "pay", the name PayApi looks up in ModuleManager.
    this.moduleName = "pay";
  }

  /**
   * Joins entries as key=value separated by '&', in HashMap iteration order, appending keys and
   * values as they are with no encoding. An empty map gives "". For example, {a=1, b=2} gives
   * "a=1&b=2" in some order.
   */
  private String buildQuery(HashMap<String, String> params)
  {
    StringBuffer sb = new StringBuffer();
    for (Map.Entry item : params.entrySet()) {
      sb.append((String)item.getKey()).append("=").append((String)item.getValue()).append("&");
    }

    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
    }

    return sb.toString();
  }

  private String buildPayParams(boolean isCanLogin, PayItem payItem, String contactInfo, String metadata)
  {
    String price = String.valueOf(payItem.price);
    String payitemName = payItem.name;
    String payitemDesc = payItem.desc;
    String numStr = String.valueOf(payItem.num);
    // appmode is "1" when isCanLogin is false and "2" when it is true. Example: id "g1", price
    // 600, num 2 and isCanLogin false give payitem "g1*600*2" and appmode "1".
    String appMode = "2";
    if (numStr.length() > 0) {
      if (!isCanLogin) {
        appMode = "1";
      }
    } else {
      numStr = "1";
    }
    String payItemValue = payItem.id + "*" + price + "*" + numStr;
    String goodsMeta = payitemName + "*" + payitemDesc;
    // metadata and contactInfo must be non-null, because Arrays.sort compares every element and
    // throws NullPointerException on a null.
    String[] param = { payItemValue, appMode, goodsMeta, metadata, contactInfo };

    // The signature covers all values concatenated in sorted order
    Arrays.sort(param);
    // contactInfo takes part in the signed string but is not added as a query parameter.
    String signStr = param[0] + param[1] + param[2] + param[3] + param[4];

    HashMap params = new HashMap();
    params.put("payitem", payItemValue);
    params.put("appmode", appMode);
    params.put("goodsmeta", goodsMeta);
    params.put("app_metadata", metadata);

    Sha1Digest digest = new Sha1Digest();
    String sig = digest.digestString(signStr);

    params.put("sig", sig);

    return buildQuery(params);
  }

  @Override
  public String getPayProductId(boolean isCanLogin, PayItem payItem, String contactInfo, String metadata)
  {
    Logger2.info("YSDK_PAY", "buyGoods getPayProductId");
    if (RuntimeState.isEnabled()) {
      // When the runtime state is enabled, its tag replaces the caller's contactInfo, so the tag
      // is what gets signed.
      contactInfo = RuntimeState.getTag();
    }
    return buildPayParams(isCanLogin, payItem, contactInfo, metadata);
  }

  @Override
  public void init2()
  {
  }

  @Override
  public void buyGoods(PayBuyGoodsPara para, PayListener payListener)
  {
    // The goods values are concatenated into the query as they are, without encoding.
    pay("buyGoods", "zoneid=" + para.zoneId + "&item_url=" + para.itemUrl + "&app_metadata=" + para.metaData, payListener);
  }

  @Override
  public void buyGoodsByItem(String accessToken, PayItem payItem, String tokenId, byte[] extData, boolean extendValue1, String extendValue2, String contactInfo, PayListener payListener)
  {
    // The access token is sent as zoneid, extendValue1 serves as the login flag and extendValue2
    // as the metadata of the signed item parameters.
    pay("buyGoods", "zoneid=" + accessToken + "&" + getPayProductId(extendValue1, payItem, contactInfo, extendValue2), payListener);
  }

  @Override
  public void recharge(String accessToken, String pfKey, boolean isCanLogin, byte[] resData, String metaData, PayListener payListener)
  {
    // The access token goes out as zoneid and pfKey as save_value.
    pay("recharge", "zoneid=" + accessToken + "&save_value=" + pfKey + "&app_metadata=" + metaData, payListener);
  }

  @Override
  public void sendMsgItem(boolean flag, MsgItem msgItem)
  {
  }

  @Override
  public void rechargeAlt(String accessToken, String pfKey, boolean isCanLogin, byte[] resData, String metaData, PayListener payListener)
  {
    // rechargeAlt behaves exactly like recharge.
    recharge(accessToken, pfKey, isCanLogin, resData, metaData, payListener);
  }

  /**
   * Hands the order to billing. Its answer goes out as the after-pay local broadcast (the message box
   * fetches the after-pay messages) and then to the game's listener.
   */
  private void pay(String kind, String params, final PayListener payListener)
  {
    Logger2.info("YSDK_PAY", kind + " " + params);
    // The wrapper listener sends the broadcast before calling the caller's listener, which may be
    // null.
    Billing.order(kind, params, new PayListener() {
      @Override
      public void OnPayNotify(PayRet ret)
      {
        Intent intent = new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        // A flag of 0 reports afterPay and any other value reports afterPayFailed; the raw flag
        // also travels as the pay_errorcode string.
        intent.putExtra("pay_scene", ret.flag == 0 ? "afterPay" : "afterPayFailed");
        intent.putExtra("pay_errorcode", String.valueOf(ret.flag));
        LocalBroadcast.getInstance(ShellContext.getInstance().getContext()).sendBroadcast(intent);
        if (payListener != null) {
          payListener.OnPayNotify(ret);
        }
      }
    });
  }
}
