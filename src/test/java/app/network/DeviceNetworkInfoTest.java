/*
 * Checks, in one test, the helpers that supply network, operator, device, package, storage and
 * preference values, after setting up a shadowed mobile HSPA connection and an operator code.
 * Static caches in DeviceUtils and RomUtils are reset by reflection before their values are read.
 * The ROM cache is cleared again at the end so the faked manufacturer does not carry into later
 * tests.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.device.info.PackageUtils;
import app.storage.StorageDirs;
import app.util.PrefsStore;


import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeviceNetworkInfoTest {

	@Test
	public void networkDevicePackageStorageAndPrefsValuesForRequests() throws Exception {
		Context ctx = YsdkTesting.launch().getApplicationContext();
		// Granted before any lookup so the helpers can read phone and connection state.
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network of subtype HSPA is expected to map to NET3G, named 3gnet and
		// described as HSPA.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator code set here is what getOperatorName turns into the name asserted below.
		shadowOf(tm).setNetworkOperator("46001");
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);

		assertEquals(NetworkType.NET3G, NetworkUtils.getNetworkEnum(ctx));
		assertEquals("3gnet", NetworkUtils.getNetworkTypeName(ctx));
		assertEquals("HSPA", NetworkUtils.getNetworkTypeDesc(ctx));
		assertEquals("中国联通", NetworkUtils.getOperatorName(ctx));
		assertEquals("1.0", PackageUtils.getOwnVersionName(ctx));
		// The helper answers false for a package that the shadowed package manager does not have.
		assertEquals(false, PackageUtils.isPackageInstalled(ctx, "com.tencent.android.qqdownloader"));

		// Clearing the cached id makes getAndroidId read Settings.Secure instead of returning a
		// value kept from earlier.
		ReflectionHelpers.setStaticField(DeviceUtils.class, "androidIdCache", "");
		assertEquals(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID), DeviceUtils.getAndroidId(ctx));
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, DeviceUtils.getScreenResolution(ctx));
		// The .aid file is written with a trailing newline, and readAidFile returns the text
		// without it.
		File aid = new File(StorageDirs.getYsdkDir(ctx), ".aid");
		aid.getParentFile().mkdirs();
		Files.write(aid.toPath(), "aid-1\n".getBytes());
		assertEquals("aid-1", DeviceUtils.readAidFile(ctx));
		// After the manufacturer changes, the cached ROM is cleared so isXiaomi detects the ROM
		// again.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
		ReflectionHelpers.setStaticField(RomUtils.class, "cachedRom", null);
		assertTrue(RomUtils.isXiaomi());
		ReflectionHelpers.setStaticField(RomUtils.class, "cachedRom", null);

		// After remove, get falls back to the default it is given.
		PrefsStore.put("key_device_model", "m1");
		assertEquals("m1", PrefsStore.get("key_device_model", ""));
		PrefsStore.remove("key_device_model");
		assertEquals("", PrefsStore.get("key_device_model", ""));
	}
}
