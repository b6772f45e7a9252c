package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.device.info.PackageUtils;
import app.util.PrefsStore;

import com.huix.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceNetworkInfoTest {

	@Test
	public void networkPackageAndPrefsValuesForRequests() {
		Context ctx = Robolectric.buildActivity(MainActivity.class).setup().get().getApplicationContext();
		shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperator("46001");
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);

		assertEquals(NetworkType.NET3G, NetworkUtils.getNetworkEnum(ctx));
		assertEquals("3gnet", NetworkUtils.getNetworkTypeName(ctx));
		assertEquals("HSPA", NetworkUtils.getNetworkTypeDesc(ctx));
		assertEquals("中国联通", NetworkUtils.getOperatorName(ctx));
		assertEquals("1.0", PackageUtils.getOwnVersionName(ctx));
		assertEquals(false, PackageUtils.isPackageInstalled(ctx, "com.tencent.android.qqdownloader"));

		PrefsStore.put("key_device_model", "m1");
		assertEquals("m1", PrefsStore.get("key_device_model", ""));
		PrefsStore.remove("key_device_model");
		assertEquals("", PrefsStore.get("key_device_model", ""));
	}
}
