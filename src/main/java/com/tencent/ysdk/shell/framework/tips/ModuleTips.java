package com.tencent.ysdk.shell.framework.tips;

import com.huix.game.R;

/** The developer hints the modules give, one per case. */
public class ModuleTips extends DevTips {
	/** Login result reaches the game. */
	public static void showLoginNotify() {
		show(R.string.ysdk_tips_login_notify);
	}

	/** The pay module needs the offer id. */
	public static void showNoOfferId() {
		show(R.string.ysdk_tips_no_offer_id);
	}

	/** The QQ module needs the QQ app id. */
	public static void showNoQqAppId() {
		show(R.string.ysdk_tips_no_qq_app_id);
	}

	/** Relation result reaches the game. */
	public static void showRelationNotify() {
		show(R.string.ysdk_tips_relation_notify);
	}

	/** The WeChat module needs the WeChat app id. */
	public static void showNoWxAppId() {
		show(R.string.ysdk_tips_no_wx_app_id);
	}

	/** Wake-up result reaches the game. */
	public static void showWakeupNotify() {
		show(R.string.ysdk_tips_wakeup_notify);
	}
}
