package com.tencent.ysdk.shell.framework.tips;

import com.huix.game.R;

/** The developer hints the modules give, one per case. */
public class a_2 extends DevTips {
	/** Login result reaches the game. */
	public static void d() {
		show(R.string.ysdk_tips_login_notify);
	}

	/** The pay module needs the offer id. */
	public static void f() {
		show(R.string.ysdk_tips_no_offer_id);
	}

	/** The QQ module needs the QQ app id. */
	public static void g() {
		show(R.string.ysdk_tips_no_qq_app_id);
	}

	/** Relation result reaches the game. */
	public static void h() {
		show(R.string.ysdk_tips_relation_notify);
	}

	/** The WeChat module needs the WeChat app id. */
	public static void j() {
		show(R.string.ysdk_tips_no_wx_app_id);
	}

	/** Wake-up result reaches the game. */
	public static void k() {
		show(R.string.ysdk_tips_wakeup_notify);
	}
}
