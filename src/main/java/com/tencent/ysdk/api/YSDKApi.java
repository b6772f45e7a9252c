package com.tencent.ysdk.api;

import android.app.Activity;

import app.ad.ADManager;
import app.module.ModuleManager;
import app.network.DeviceUtils;
import app.user.UserApi;
import a.a.a.a.c.pay.PayApi;

import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;

import ysdk.cloud.CloudSettingsApi;

/** The game's entry to the SDK: init comes before any other call. */
public final class YSDKApi {
	private YSDKApi() {
	}

	/** Sets up the shell context from the Activity and assets/YSDKConfig.ini, then the modules; pulls the cloud settings and the ad. */
	public static void init(Activity activity) {
		ShellContext.getInstance().init(activity);
		ModuleManager.getInstance().startAll();
		CloudSettingsApi.getInstance().pullCloudSettings(0);
		ADManager.getInstance().loadAdInfo();
	}

	public static void autoLogin() {
		UserApi.getInstance().autoLogin();
	}

	public static String getChannelId() {
		return ShellContext.getInstance().getChannelId();
	}

	public static String getRegisterChannelId() {
		return UserApi.getInstance().getRegisterChannelId();
	}

	/** The SDK version. */
	public static String getVersion() {
		return ShellContext.getInstance().getSdkVersion();
	}

	public static String getQImei() {
		return DeviceUtils.getQimei16();
	}

	public static String getQImei36() {
		return DeviceUtils.getQimei36();
	}

	/** Fills ret with the login record; answers its platform. */
	public static int getLoginRecord(UserLoginRet ret) {
		return UserApi.getInstance().fillLoginRecord(ret);
	}

	/** Recharges saveValue of the game currency in the zone. */
	public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener) {
		PayApi.getInstance().recharge(zoneId, saveValue, isCanChange, resData, ysdkExt, listener);
	}

	/** Buys num of the item in the zone, signed with the item's parameters. */
	public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey, String payToken, String metaData, String ysdkExt, PayListener listener) {
		PayApi.getInstance().buyGoodsByItem(zoneId, item, appKey, null, isCanChange, metaData, ysdkExt, listener);
	}

	/** Buys the goods the backend priced, given by their item URL. */
	public static void buyGoods(String zoneId, String itemUrl, byte[] resData, String ysdkExt, PayListener listener) {
		PayBuyGoodsPara para = new PayBuyGoodsPara();
		para.zoneId = zoneId;
		para.itemUrl = itemUrl;
		para.resData = resData;
		para.metaData = ysdkExt;
		PayApi.getInstance().buyGoods(para, listener);
	}
}
