/*
 * Process-wide entry point for payment calls. Each public method looks up the module registered as
 * "pay" through ModuleManager and forwards the call if that module implements PayService.
 * Otherwise it logs an init warning and does nothing, and getPayProductId returns an empty string.
 * Once found, the module is cached and ModuleManager is not asked again. Until then, every call
 * repeats the lookup, so calls made before the module registers fail quietly rather than throwing.
 */
package a.a.a.a.c.pay;

import app.util.ValueUtils;
import app.module.ModuleBase;
import app.module.ModuleManager;

import app.storage.Logger2;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public class PayApi
{
  /**
   * Volatile is what lets the unlocked first check in getInstance see a fully constructed object.
   */
  private static volatile PayApi instance;
  private PayService payImpl = null;

  private PayApi() {}

  /**
   * Returns null, and leaves the cache empty for a later retry, when there is no ModuleManager or
   * the "pay" module is missing or does not implement PayService.
   */
  private PayService findPayImpl() {
    if (this.payImpl != null) {
      return this.payImpl;
    }

    ModuleManager manager = ModuleManager.getInstance();

    if (manager != null) {
      ModuleBase modlleBase = manager.getModule("pay");
      if ((modlleBase instanceof PayService)) {
        this.payImpl = ((PayService)modlleBase);
      }
    }

    return this.payImpl;
  }

  public static PayApi getInstance()
  {
    // The outer check skips the lock once the instance exists. The inner check stops two threads
    // that both saw null from each building one.
    if (instance == null) {
      synchronized (PayApi.class) {
        if (instance == null) {
          instance = new PayApi();
        }
      }
    }
    return instance;
  }

  public String getPayProductId(boolean debug, PayItem payItem, String contactInfo, String metaData)
  {
    PayService payService = findPayImpl();
    if (payService != null) {
      return payService.getPayProductId(debug, payItem, contactInfo, metaData);
    }
    Logger2.e("YSDK.PayApi", ValueUtils.buildInitWarning("getPayProductId"));
    // An empty string here means no pay module was available.
    return "";
  }

  public void buyGoods(PayBuyGoodsPara para, PayListener payListener)
  {
    PayService payService = findPayImpl();
    if (payService != null)
      payService.buyGoods(para, payListener);
    else
      Logger2.e("YSDK.PayApi", ValueUtils.buildInitWarning("buyGoods"));
  }

  public void buyGoodsByItem(String accessToken, PayItem param, String tokenId, byte[] extData, boolean extendValue1, String extendValue2, String contactInfo, PayListener paramPayCallback)
  {
    PayService payService = findPayImpl();
    if (payService != null)
      payService.buyGoodsByItem(accessToken, param, tokenId, extData, extendValue1, extendValue2, contactInfo, paramPayCallback);
    else
      Logger2.e("YSDK.PayApi", ValueUtils.buildInitWarning("buyGoods"));
  }

  public void recharge(String accessToken, String pfKey, boolean isCanLogin, byte[] resData, String metaData, PayListener paramPayCallback)
  {
    PayService payService = findPayImpl();
    if (payService != null)
      payService.recharge(accessToken, pfKey, isCanLogin, resData, metaData, paramPayCallback);
    else
      Logger2.e("YSDK.PayApi", ValueUtils.buildInitWarning("recharge"));
  }

  /**
   * May return null while no pay module is registered, so callers must check.
   */
  public PayService getPayImpl()
  {
    return findPayImpl();
  }

  public void rechargeAlt(String accessToken, String pfKey, boolean isCanLogin, byte[] resData, String metaData, PayListener paramPayCallback)
  {
    PayService payService = findPayImpl();
    if (payService != null)
      payService.rechargeAlt(accessToken, pfKey, isCanLogin, resData, metaData, paramPayCallback);
    else
      Logger2.e("YSDK.PayApi", ValueUtils.buildInitWarning("bugGoods"));
  }
}
