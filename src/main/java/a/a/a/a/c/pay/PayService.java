/*
 * Contract the "pay" module must implement for PayApi to forward to it: buying by goods parameters
 * or by item, two recharge entry points, message-item delivery and building of the signed product
 * parameter string.
 */
package a.a.a.a.c.pay;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public abstract interface PayService
{
  public abstract void buyGoods(PayBuyGoodsPara para, PayListener payListener);

  public abstract void recharge(String accessToken, String pfKey, boolean isCanLogin, byte[] resData, String metaData, PayListener payListener);

  public abstract void rechargeAlt(String accessToken, String pfKey, boolean isCanLogin, byte[] resData, String metaData, PayListener payListener);

  public abstract void buyGoodsByItem(String accessToken, PayItem payItem, String tokenId, byte[] extData, boolean extendValue1, String extendValue2, String contactInfo, PayListener payListener);

  public abstract void sendMsgItem(boolean flag, MsgItem msgItem);

  public abstract String getPayProductId(boolean isCanLogin, PayItem payItem, String contactInfo, String metaData);
}
