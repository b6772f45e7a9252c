package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.device.info.PackageUtils;
import app.storage.Logger2;
import app.thread.ThreadManager;
import app.util.PrefsStore;

import com.tencent.ysdk.shell.framework.g.ConfigStore;

import java.io.InputStream;
import java.util.Properties;

/**
 * The shell context: the game's Activity, the application Context
 * and the settings of assets/YSDKConfig.ini. YSDKApi.init sets it up.
 */
public final class ShellContext {
	private static final ShellContext INSTANCE = new ShellContext();

	private final Properties settings = new Properties();
	private Context context;
	private Activity activity;

	private ShellContext() {
	}

	public static ShellContext getInstance() {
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
		Logger2.i("YSDK", "shell context: " + act.getClass().getName() + " qq appid " + getQqAppId() + ", wx appid " + getWxAppId()
				+ ", offer id " + getOfferId() + ", channel " + getChannelId() + ", version " + getSdkVersion() + ", domain " + getDomain());
	}

	/** The settings file's values; ConfigStore reads them. */
	public Properties getSettings() {
		return settings;
	}

	/** 0 main, 1 background, 2 requests, 3 temp. */
	public Looper getLooper(int type) {
		return ThreadManager.getInstance().getLooper(type);
	}

	/** Whether a registration channel is unset. */
	public boolean isRegChannelEmpty(String regChannel) {
		return TextUtils.isEmpty(regChannel);
	}

	public Activity getActivity() {
		return activity;
	}

	/** Loads a native library given as its file name, e.g. libfoo.so. */
	public void loadLibrary(String soFile) {
		System.loadLibrary(soFile.replaceFirst("^lib", "").replaceFirst("\\.so$", ""));
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	/** The application Context. */
	public Context getContext() {
		return context;
	}

	public String getChannelId() {
		return ConfigStore.get("CHANNEL_ID", "");
	}

	/** The game's screen. */
	public Screen getScreen() {
		return new Screen();
	}

	/** The app's versionCode. */
	public int getVersionCode() {
		return PackageUtils.getVersionCode(context, context.getPackageName());
	}

	/** The app's versionName. */
	public String getVersionName() {
		return PackageUtils.getOwnVersionName(context);
	}

	public String getOfferId() {
		return ConfigStore.get("OFFER_ID", "");
	}

	/** The Context for resources and windows: the Activity once there is one. */
	public Context getWindowContext() {
		return activity != null ? activity : context;
	}

	/** Also the app id. */
	public String getQqAppId() {
		return ConfigStore.get("QQ_APP_ID", "");
	}

	/** The SDK tag. */
	public String getSdkTag() {
		return ConfigStore.get("SDK_TAG", "");
	}

	/** The SDK version. */
	public String getSdkVersion() {
		return ConfigStore.get("YSDK_VERSION", "");
	}

	public String getWxAppId() {
		return ConfigStore.get("WX_APP_ID", "");
	}

	/** Whether the SDK logs the player in by itself. */
	public boolean isAutoLogin() {
		return ConfigStore.get("AUTO_LOGIN", false);
	}

	public boolean isDebugMode() {
		return ConfigStore.get("DEBUG_MODE", false);
	}

	/** Whether intents are logged: in debug mode. */
	public boolean logsIntents() {
		return isDebugMode();
	}

	/** Whether init has run. */
	public boolean isInitialized() {
		return activity != null;
	}

	/** Whether the test servers are used. */
	public boolean isTestEnv() {
		return ConfigStore.get("TEST_ENV", false);
	}

	public String getWxAppKey() {
		return ConfigStore.get("WX_APP_KEY", "");
	}

	/** The server: the debug-domain preference DebugConfigManager writes, else the settings file. */
	public String getDomain() {
		String debugDomain = (String) PrefsStore.get("key_debug_http_domain", "");
		return TextUtils.isEmpty(debugDomain) ? ConfigStore.get("DOMAIN", "") : debugDomain;
	}

	/** "1" when the anti-addiction switch is on. */
	public String getAntiHopeSwitch() {
		return ConfigStore.get("YSDK_ZENVARIO_SWITCH", false) ? "1" : "0";
	}

	/** The game's screen orientation. */
	public final class Screen {
		public String getOrientation() {
			return String.valueOf(getWindowContext().getResources().getConfiguration().orientation);
		}
	}
}
