package com.tencent.ysdk.module.pay;

/** A product the game sells: price in the game's smallest unit, bought num times. */
public class PayItem {
	public String id;
	public String name;
	public String desc;
	public int price;
	public int num;
}
