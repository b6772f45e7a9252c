/*
 * Collects device and app details into one shared instance: package version, telephony and Wi-Fi
 * identifiers, CPU, memory and screen facts, a persistent device UUID and a hardware MAC. The
 * static context must be set before getInstance is called, because the holder builds the instance
 * through the constructor, which passes that static context to init. Each probe runs in its own
 * try block, so a failure leaves only that field at its default. The device UUID is read from, or
 * written to, the "d_data" preferences reached through AppContextHolder.
 */
package app.device.info2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import app.device.util.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfo2 {
    public UUID deviceUuid = null;
	public static boolean initialized = false;
	public boolean cached;
	public String imei = null;
	/**
	 * Shared by all instances; getInstance throws until this is non-null, and init overwrites it
	 * with whatever it is given, null included.
	 */
	public static Context context;
	public String androidId = null;
	public String wifiMacAddress = null;
	public String macAddress = "unknow";
	public String versionName = "0";
	public int versionCode = 0;
	public String cpuName = "unknow";
	public String cpuCount = "unknow";
	public String totalMemory = "unknow";
	public String screenResolution = "unknow";
	public String networkOperator = "";
	
	/**
	 * Only the exact MEDIA_MOUNTED state counts, so read-only or absent storage yields false.
	 */
	public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	public DeviceInfo2() {
		cached = false;
		init(context);
	}
	
	public static DeviceInfo2 getInstance() {
		if(DeviceInfo2.context == null) throw new RuntimeException("请先调用setContext()方法");
		return InstanceHolder.instance;
	}
	
	/**
	 * The static initialized flag makes only the first call with a non-null context gather data;
	 * any later instance or call keeps the field defaults.
	 */
	public void init(Context context) {
		DeviceInfo2.context = context;
		
		if(context == null || initialized) return;
		initialized = true;
		
		try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        }catch (Exception e) {
            e.printStackTrace();
        }
		
 		try {
 			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
 			imei = tm.getDeviceId();
 			networkOperator = tm.getNetworkOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
 		try{
 			WifiManager wifiManager = (WifiManager) context
 					.getSystemService(Context.WIFI_SERVICE);
 			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
 			wifiMacAddress = wifiInfo.getMacAddress();
 		}catch (Exception e) {
			e.printStackTrace();
		}
       
		try {
			androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			Log.d("AConfigImp", "ANDROIDID " + androidId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			try {
			BufferedReader br = new BufferedReader(fr);
			String text = br.readLine();
			// Splits the first cpuinfo line once at a colon plus whitespace, e.g. "Processor\t:
			// ARMv7 rev 3" gives "Processor\t" and "ARMv7 rev 3"; the second part becomes cpuName.
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++) 
			{ 
			    Log.i("getCpuName",array[i]); 
			} 
			cpuName = array[1];
			} finally {
				fr.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();			
		}
		
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files;
			files = dir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File arg0) {
					// Counts only entries such as cpu0 to cpu7, giving "8" there, and skips
					// siblings like cpufreq or cpuidle.
					if(arg0.getName().matches("cpu[0-9]+")) {
						return true;
					}
					return false;
				}

			});
		
			cpuCount = files.length + "";
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		String str1 = "/proc/meminfo";
		String str2 = "";
		String result = null;
		try {
			FileReader fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			str2 = localBufferedReader.readLine();// 获取meminfo第一行，系统内存大小

			// The first meminfo line looks like "MemTotal:  3801636 kB", so index 1 holds the size
			// in kB.
			String[] array = str2.split("\\s+");
			String value = array[1];
			localBufferedReader.close();
			result = value;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// result stays null when the file could not be read; totalMemory then keeps its default
		if (result != null) {
			// kB divided by 1024*1024 gives GB and is rounded up: 3801636 kB is about 3.63, so the
			// result is "4GB".
			totalMemory = (int) Math.ceil(new Float(Float.valueOf(result) / (1024 * 1024f)).doubleValue()) + "GB";
		}
		
		
		try {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenResolution = dm.widthPixels +"x"+dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("AConfigImp", "Devis.create中传入的IMEI：" + imei);
		Log.d("AConfigImp", "Devis.create中传入的macAddress：" + wifiMacAddress);

		UUID deviceId = null;
		final String TAG = "Devis";
		try
		{
			AppContextHolder.ensureContext();
			SharedPreferences sharedPreferences = AppContextHolder.appContext.getSharedPreferences("d_data", Context.MODE_PRIVATE);
			String id = (sharedPreferences.getString("key_device_id", null));
			// A stored id wins, so the UUID stays the same across runs once it has been saved.
			if(null != id) {
				deviceId = UUID.fromString(id);
				Log.d("show_device_id", deviceId + "   UUID.fromString");
			}
			else {
				if (imei != null && !"000000000000000".equals(imei)) {
					// Builds a name-based UUID from IMEI plus Wi-Fi MAC, so the same pair always
					// gives the same id.
					deviceId = UUID.nameUUIDFromBytes((imei + wifiMacAddress).getBytes("utf8"));
					Log.d(TAG, "deviceID3: " + deviceId);
					// These two fixed results are swapped for a random UUID.
					if(TextUtils.equals(deviceId.toString(), "4ba36d23-a78c-3393-b490-0ef38019d8ff")) {
						deviceId = UUID.randomUUID();
						Log.d(TAG, "deviceID4: " + deviceId);
					}
					else if(TextUtils.equals(deviceId.toString(), "a739e25e-1b02-3ac2-89d8-f5d10fbc8856")) {
						deviceId = UUID.randomUUID();
						Log.d(TAG, "deviceID5: " + deviceId);
					}
				} else {
					// When the IMEI is unusable, the Android ID plus Wi-Fi MAC are used instead,
					// except for one fixed Android ID value, which gets a random UUID.
					if ("9774d56d682e549c".equals(androidId)) {
						deviceId = UUID.randomUUID();
					} else {
						deviceId = UUID.nameUUIDFromBytes((androidId + wifiMacAddress).getBytes("utf8"));
					}
					Log.d(TAG, "deviceID2: " + deviceId);
				}
				Log.d("show_device_id", deviceId + "   no SPUtil");
			}
			Log.v(TAG, "deviceID6: " + deviceId);
			// One more fixed result is replaced with a random id, whichever branch produced it.
			if(deviceId.toString().equals("d41d8cd9-8f00-3204-a980-0998ecf8427e")) {
				deviceId = UUID.randomUUID();
				Log.d(TAG, "deviceID7: " + deviceId);
			}
			String id2 = deviceId.toString();
			AppContextHolder.ensureContext();
			sharedPreferences = AppContextHolder.appContext.getSharedPreferences("d_data", Context.MODE_PRIVATE);
			// The id is written back on every init, so a freshly generated random id becomes the
			// stored one.
			sharedPreferences.edit().putString("key_device_id", id2).apply();
		}
		catch (Exception e )
		{
			e.printStackTrace();
		}

		// Stays null if anything in the block above threw before an id was chosen.
		deviceUuid = deviceId;
		
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				byte[] mac = networkInterface.getHardwareAddress();
				// Interfaces without a hardware address, such as loopback, are skipped.
				if(mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder buf = new StringBuilder();
				int len = mac.length;
				for(int i = 0; i < len; i++) {
		            byte b = mac[i];
		            // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes
		            // 0x1A,0x2B give "1A:2B:"; the trailing colon is then removed.
		            buf.append(String.format("%02X:",b));
		        }   
				
		        if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
		        
		        // Each interface with an address overwrites the previous one, so the last one
		        // enumerated wins, stored without colons, e.g. "1A2B".
		        macAddress = buf.toString();
		        macAddress = macAddress.replaceAll(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Lazily created singleton instance
	public static class InstanceHolder {
		public static DeviceInfo2 instance = new DeviceInfo2();
	}
}
