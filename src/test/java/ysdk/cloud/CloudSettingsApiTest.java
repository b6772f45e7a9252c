/*
 * Checks the cloud-settings pull at start and after login against the local server, which refuses
 * a request whose sig does not check. The device gets a model name with a space, a three-byte
 * native library, and an installed store app of version 200, above the minimum of 100. Wake-ups
 * are switched on at two a day. After three scene-0 pulls the wake count must be 2, and the
 * update-config request must carry the app id, scene, library MD5, full model and common
 * parameters. A guest login must then bring exactly one scene-1 request for that account.
 */
package ysdk.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.crypto.Md5Utils;
import app.network.DeviceUtils;
import app.user.LoginTestSupport;
import app.user.UserApi;
import app.util.PrefsStore;

import backend.BackendServer;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.g.ConfigStore;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsApiTest {

	@Test
	public void scenesZeroAndOnePullCloudSettingsAndTheStoreAppWakesWithinItsDailyLimit() throws Exception {
		// A device whose model has a space, in a new process (the model not yet cached).
		ShadowBuild.setModel("Huix Phone 7");
		ReflectionHelpers.setStaticField(DeviceUtils.class, "modelCache", "");
		YsdkTesting.launch();
		File libDir = Files.createTempDirectory("lib").toFile();
		Files.write(new File(libDir, "libYSDK.so").toPath(), new byte[] {1, 2, 3});
		// Points the native library directory at the temp directory, so the sent soMd5 can be
		// checked against this file.
		ShellContext.getInstance().getContext().getApplicationInfo().nativeLibraryDir = libDir.getPath();
		PackageInfo store = new PackageInfo();
		store.packageName = "com.tencent.android.qqdownloader";
		store.setLongVersionCode(200);
		// Version 200 is above the YSDK_WAKE_YYB_MIN_VER of 100 set below.
		shadowOf(ShellContext.getInstance().getContext().getPackageManager()).installPackage(store);
		ShellContext.getInstance().getSettings().setProperty("YSDK_WAKE_SWITCH", "1");
		ShellContext.getInstance().getSettings().setProperty("YSDK_WAKE_TIMES", "2");
		ShellContext.getInstance().getSettings().setProperty("YSDK_WAKE_YYB_MIN_VER", "100");
		// Yesterday's count does not hold today.
		PrefsStore.put("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis() - 86400000L);
		PrefsStore.put("KEY_LAST_WAKE_COUNT", 2);

		for (int i = 0; i < 3; i++) {
			CloudSettingsApi.getInstance().pullCloudSettings(0);
		}

		assertEquals(2, PrefsStore.get("KEY_LAST_WAKE_COUNT", 0));
		// The server echoes the scene as YSDK_CLOUD_SCENE, so a stored "0" shows the scene-0
		// answer was applied.
		YsdkTesting.await(() -> "0".equals(ConfigStore.get("YSDK_CLOUD_SCENE", "")));
		BackendServer.Request request = YsdkTesting.lastRequest("/conf/get_ysdk_update_conf");
		assertEquals("1000000001", request.param("appid"));
		assertEquals("0", request.param("scene"));
		assertEquals(Md5Utils.md5File(new File(libDir, "libYSDK.so")), request.param("soMd5"));
		// The whole request arrives: the model, then channel, apn, the signed common params and the encrypted ones.
		assertEquals("Huix Phone 7", request.param("productModel"));
		for (String key : new String[] {"channel", "apn", "timestamp", "sig", "sf"}) {
			assertFalse(key, TextUtils.isEmpty(request.param(key)));
		}
		YsdkTesting.await(() -> YsdkTesting.lastRequest("/conf/get_conf") != null);

		// After a login, scene 1 asks for the account's settings, once, beside the login's config load.
		long configLoads = BackendServer.requests().stream().filter(r -> r.path.equals("/conf/get_conf")).count();
		LoginTestSupport.Recorder game = new LoginTestSupport.Recorder();
		UserApi.getInstance().setUserListener(game);
		UserLoginRet guest = LoginTestSupport.loginNewGuest(game);
		// The scene-1 request must carry the new guest's open id and platform 7.
		YsdkTesting.await(() -> BackendServer.requests().stream().anyMatch(r -> r.path.equals("/conf/get_ysdk_update_conf")
				&& "1".equals(r.param("scene")) && guest.open_id.equals(r.param("openid")) && "7".equals(r.param("platform"))));
		YsdkTesting.await(() -> BackendServer.requests().stream().filter(r -> r.path.equals("/conf/get_conf")).count() > configLoads);
		// Half a second gives any duplicate request time to arrive before asserting there is
		// exactly one.
		Thread.sleep(500);
		assertEquals(1, BackendServer.requests().stream().filter(r -> r.path.equals("/conf/get_ysdk_update_conf") && guest.open_id.equals(r.param("openid"))).count());
	}
}
