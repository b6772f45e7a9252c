package com.tencent.ysdk.module.pay;

/** How a payment ended: flag 0 when billing answered; payState 0 paid, 1 not paid. */
public class PayRet {
	public int flag;
	public String msg = "";
	public int platform;
	public int payChannel;
	public int payState;
	public int provideState;
	public int realSaveNum;
	public String extendInfo = "";
	public String payReserve1 = "";
	public String payReserve2 = "";
	public String payReserve3 = "";
	public String ysdkExtInfo = "";
}
