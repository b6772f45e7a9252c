package com.tencent.ysdk.module.pay;

/** Hears how a payment ended. */
public interface PayListener {
	void OnPayNotify(PayRet ret);
}
