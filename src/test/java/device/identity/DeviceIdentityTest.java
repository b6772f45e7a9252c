/*
 * Checks that the device-id encoder and the device-info encoder agree. The Base64 id, decoded as
 * UTF-8, must parse as a UUID, equal the info JSON's device_id, and equal the value persisted
 * under key_device_id in d_data. The CPU core count is recounted from /sys/devices/system/cpu with
 * CpuCoreFilter and compared with what both collectors report.
 */
package device.identity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import app.device.info2.DeviceInfo2;
import app.device.util.DeviceIdEncoder;


import org.json.JSONObject;
import com.tencent.ysdk.shell.framework.http.YsdkTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentityTest {

	@Test
	public void bothCollectorsShareThePersistedDeviceIdAndEncodeIt() throws Exception {
		Context context = YsdkTesting.launch().getApplicationContext();

		String id = new String(Base64.decode(DeviceIdEncoder.getEncodedDeviceId(), Base64.NO_WRAP), "UTF-8");
		JSONObject info = new JSONObject(new String(Base64.decode(DeviceInfoEncoder.getEncodedDeviceInfo(), Base64.NO_WRAP), "UTF-8"));

		// UUID.fromString throws on anything that is not a UUID, so this also checks the id's
		// format.
		assertEquals(UUID.fromString(id).toString(), info.getString("device_id"));
		assertEquals(id, context.getSharedPreferences("d_data", Context.MODE_PRIVATE).getString("key_device_id", null));
		// listFiles returns null when the directory cannot be listed, and both collectors must
		// then report "unknow".
		File[] cores = new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFilter(null));
		String count = cores == null ? "unknow" : String.valueOf(cores.length);
		assertEquals(count, info.getString("cpu_cores"));
		assertEquals(count, DeviceInfo2.getInstance().cpuCount);
	}
}
