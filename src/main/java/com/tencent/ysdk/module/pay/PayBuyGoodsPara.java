package com.tencent.ysdk.module.pay;

/** A purchase of goods the backend priced, given by their item URL. */
public class PayBuyGoodsPara {
	public String zoneId;
	public String itemUrl;
	public byte[] resData;
	public String metaData;
}
