package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.device.info.PackageUtils;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.util.PrefsStore;

import com.tencent.ysdk.shell.framework.g.a_2;

import java.io.InputStream;
import java.util.Properties;

/**
 * The shell context (also known as ShellContext): the game's Activity, the application Context
 * and the settings of assets/YSDKConfig.ini. YSDKApi.init sets it up.
 */
public final class d {
	private static final d INSTANCE = new d();

	private final Properties settings = new Properties();
	private Context context;
	private Activity activity;

	private d() {
	}

	/** getInstance */
	public static d k() {
		return INSTANCE;
	}

	/** Takes the Activity and its application Context, and reads the settings file. */
	public synchronized void init(Activity act) {
		activity = act;
		context = act.getApplicationContext();
		try (InputStream in = context.getAssets().open("YSDKConfig.ini")) {
			settings.load(in);
		} catch (Exception e) {
			Logger2.e("YSDK", "YSDKConfig.ini not read: " + e);
		}
		Logger2.i("YSDK", "shell context: " + act.getClass().getName() + " qq appid " + n() + ", wx appid " + q()
				+ ", offer id " + l() + ", channel " + f() + ", version " + p() + ", domain " + getDomain());
	}

	/** The settings file's values; a_2 reads them. */
	public Properties getSettings() {
		return settings;
	}

	/** getLooper: 0 main, 1 background, 2 requests, 3 temp. */
	public Looper a(int type) {
		return ThreadManager.getInstance().getLooper(type);
	}

	/** Whether a registration channel is unset. */
	public boolean a(String regChannel) {
		return TextUtils.isEmpty(regChannel);
	}

	/** getActivity */
	public Activity b() {
		return activity;
	}

	/** Loads a native library given as its file name, e.g. libfoo.so. */
	public void b(String soFile) {
		System.loadLibrary(soFile.replaceFirst("^lib", "").replaceFirst("\\.so$", ""));
	}

	/** getPackageName */
	public String d() {
		return context.getPackageName();
	}

	/** getContext: the application Context. */
	public Context e() {
		return context;
	}

	/** getChannelId */
	public String f() {
		return a_2.a("CHANNEL_ID", "");
	}

	/** The game's screen. */
	public Screen h() {
		return new Screen();
	}

	/** The app's versionCode. */
	public int i() {
		return PackageUtils.getVersionCode(context, context.getPackageName());
	}

	/** The app's versionName. */
	public String j() {
		return PackageUtils.getOwnVersionName(context);
	}

	/** getOfferId */
	public String l() {
		return a_2.a("OFFER_ID", "");
	}

	/** The Context for resources and windows: the Activity once there is one. */
	public Context m() {
		return activity != null ? activity : context;
	}

	/** getQqAppId, also the app id */
	public String n() {
		return a_2.a("QQ_APP_ID", "");
	}

	/** The SDK tag. */
	public String o() {
		return a_2.a("SDK_TAG", "");
	}

	/** getVersion: the SDK version. */
	public String p() {
		return a_2.a("YSDK_VERSION", "");
	}

	/** getWxAppId */
	public String q() {
		return a_2.a("WX_APP_ID", "");
	}

	/** Whether the SDK logs the player in by itself. */
	public boolean r() {
		return a_2.a("AUTO_LOGIN", false);
	}

	/** isDebugMode */
	public boolean s() {
		return a_2.a("DEBUG_MODE", false);
	}

	/** Whether intents are logged: in debug mode. */
	public boolean t() {
		return s();
	}

	/** Whether init has run. */
	public boolean u() {
		return activity != null;
	}

	/** Whether the test servers are used. */
	public boolean v() {
		return a_2.a("TEST_ENV", false);
	}

	public String getWxAppKey() {
		return a_2.a("WX_APP_KEY", "");
	}

	/** The server: the debug-domain preference DebugConfigManager writes, else the settings file. */
	public String getDomain() {
		String debugDomain = (String) PrefsStore.get("key_debug_http_domain", "");
		return TextUtils.isEmpty(debugDomain) ? a_2.a("DOMAIN", "") : debugDomain;
	}

	/** "1" when the anti-addiction switch is on. */
	public String getAntiHopeSwitch() {
		return a_2.a("YSDK_ZENVARIO_SWITCH", false) ? "1" : "0";
	}

	/** The game's screen orientation. */
	public final class Screen {
		public String a() {
			return String.valueOf(m().getResources().getConfiguration().orientation);
		}
	}
}
