/*
 * Collects app version, telephony, Wi-Fi, Android ID, CPU, memory, screen and network-interface
 * details into public fields of one shared instance, and derives a device UUID that is kept in
 * shared preferences across runs. The static context must be non-null before getInstance is
 * called; the holder then builds the instance, whose constructor runs init, and the static
 * initialized flag lets that work happen only once per process. Probes sit in separate try blocks,
 * so a caught failure leaves that field at its default. The advertising id is fetched on a
 * background thread, so its fields may still be unset when init returns.
 */
package device.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.device.util.AppContextHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceInfo {
    public String versionName = "0";
    public int versionCode = 0;
    /**
     * Static, so once any instance has run init, later init calls on this or any other instance
     * return without collecting anything.
     */
    public static boolean initialized;
    /**
     * Guards fetchAdvertisingId against starting a second lookup while one is still running; the
     * worker thread clears it.
     */
    public boolean adIdFetching;
    public String androidId = null;
    public String imei = null;
    public String wifiMacAddress = null;//wifi地址
    public String networkMacAddress = "unknow";//网络地址
    public String networkOperator = "";//网络运营商代码

    public UUID deviceUuid = null;
    public String advertisingId;
    public String adTrackingLimited = "";

    /**
     * Written by init before its null check, so a call with a null context also sets this to null
     * and makes getInstance throw.
     */
    public static Context appContext;

    public String cpuCoreCount = "unknow";
    public String cpuName = "unknow";
    public String totalMemory = "unknow";
    public String screenResolution = "unknow";
    public boolean pending = false;

    public void init(Context context) {

        Context applicationContext = null;
        appContext = context;
        applicationContext = context;

        if (applicationContext == null) {
            return;
        }

        // The flag is set before any probe runs, so even if a probe throws out of init, a later
        // call does not retry.
        if (!initialized) {
            initialized = true;

            try {
                PackageManager pm = appContext.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
                this.versionCode = pi.versionCode;
                this.versionName = pi.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.getLine1Number();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Started before the other probes so the background lookup overlaps with them.
            fetchAdvertisingId();
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                this.imei = telephonyManager.getDeviceId();
                this.networkOperator = telephonyManager.getNetworkOperator();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                this.wifiMacAddress = wifiManager.getConnectionInfo().getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                this.androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                Log.d("AConfigImp", "ANDROIDID " + this.androidId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String cpuName = "unknow";
            try {
                FileReader fr = new FileReader("/proc/cpuinfo");
                BufferedReader br = new BufferedReader(fr);
                String text;
                try {
                    text = br.readLine();
                } finally {
                    br.close();
                }
                // Only the first line is read and split at the first colon followed by whitespace,
                // e.g. "Processor\t: ARMv7" gives "Processor\t" and "ARMv7", and the second part
                // becomes the CPU name.
                String[] array = text.split(":\\s+", 2);

                for (int i = 0; i < array.length; ++i) {
                    Log.i("getCpuName", array[i] + "");
                }

                cpuName = array[1];

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.cpuName = cpuName;
            String cpuCoreCount = "unknow";

            try {
                CpuCoreFilter coreDevices = new CpuCoreFilter(this);
                File cpuInfo = new File("/sys/devices/system/cpu/");
                // The core count is the number of entries in the cpu directory that the filter
                // accepts, stored as a string.
                cpuCoreCount = "" + cpuInfo.listFiles(coreDevices).length;

            } catch (Exception e) {
                e.printStackTrace();
            }

            this.cpuCoreCount = cpuCoreCount;
            String result = "unknow";
            String gb = null;
            boolean memRead = false;

            try {
                FileReader fr = new FileReader("/proc/meminfo");
                BufferedReader reader = new BufferedReader(fr, 8192);
                // The first line has the form "MemTotal: 3882344 kB", so index 1 after splitting
                // on whitespace is the size in kB.
                gb = reader.readLine().split("\\s+")[1];
                reader.close();
                memRead = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // the size is only computed when the first line could be read
            if (memRead) {
                float size = 0;
                if (gb != null) {
                    // kB divided by 1024*1024 gives GB, then rounded up: 3882344 kB is about 3.70,
                    // which becomes 4 and yields "4GB".
                    size = Float.valueOf(gb).floatValue() / (1024 * 1024F);
                    size = (int) Math.ceil(new Float(size).doubleValue());
                }
                result = (int) size + "GB";
            }

            this.totalMemory = result;
            String weight = "unknow";

            try {
                DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
                // Stored as width x height in pixels, e.g. "1080x1920".
                weight = dm.widthPixels + "x" + dm.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.screenResolution = weight;
            Log.d("AConfigImp", "Devis.create中传入的IMEI：" + this.imei);
            Log.d("AConfigImp", "Devis.create中传入的macAddress：" + this.wifiMacAddress);


            String androidId = null;
            String uuid = null;
            UUID deviceUuid = null;
            String macAddress = null;
            // generated ids that get replaced by random ones
            String unPerUUID = "4ba36d23-a78c-3393-b490-0ef38019d8ff";
            String unPerUUIDO = "a739e25e-1b02-3ac2-89d8-f5d10fbc8856";

            // The local names are swapped against the fields: androidId holds the IMEI and uuid
            // holds the Android ID.
            androidId = this.imei;
            uuid = this.androidId;
            macAddress = this.wifiMacAddress;

            try {
                AppContextHolder.ensureContext();
                SharedPreferences sp = AppContextHolder.appContext.getSharedPreferences("d_data", Context.MODE_PRIVATE);
                // A previously stored id is reused as is, so the device UUID stays the same across
                // launches once saved.
                String show_device_id = sp.getString("key_device_id", null);
                String showMessage;
                if (show_device_id != null) {
                    deviceUuid = UUID.fromString(show_device_id);
                    showMessage = deviceUuid + "   UUID.fromString";

                } else {


                    // Without a usable IMEI (null or fifteen zeros) the id is derived from the
                    // Android ID instead.
                    if (androidId == null || TextUtils.equals("000000000000000", androidId)) {
                        try {
                            if ("9774d56d682e549c".equals(uuid)) {
                                deviceUuid = UUID.randomUUID();
                            } else {
                                // Name-based UUIDs are MD5 based (version 3); a null part
                                // concatenates as the text "null", so the input is never null.
                                deviceUuid = UUID.nameUUIDFromBytes((uuid + macAddress).getBytes("utf8"));
                            }
                            Log.d("Devis", "deviceID2: " + deviceUuid);
                        } catch (Exception e) {
                            // the id stays unset
                        }
                    } else {

                        deviceUuid = UUID.nameUUIDFromBytes((androidId + macAddress).getBytes("utf8"));
                        Log.d("Devis", "deviceID3: " + deviceUuid);

                        // A derived id equal to either fixed value is swapped for a random one.
                        if (TextUtils.equals(deviceUuid.toString(), unPerUUID)) {
                            deviceUuid = UUID.randomUUID();
                            Log.d("Devis", "deviceID4: " + deviceUuid);
                        } else if (TextUtils.equals(deviceUuid.toString(), unPerUUIDO)) {
                            deviceUuid = UUID.randomUUID();
                            Log.d("Devis", "deviceID5: " + deviceUuid);
                        }
                    }
                    showMessage = deviceUuid + "   no SPUtil";

                }
                Log.d("show_device_id", showMessage);
                Log.v("Devis", "deviceID6: " + deviceUuid);
                // This check also runs on a stored id; if the id is still null here, toString
                // throws, the outer catch skips saving and the field below ends up null.
                if (deviceUuid.toString().equals("d41d8cd9-8f00-3204-a980-0998ecf8427e")) {
                    deviceUuid = UUID.randomUUID();
                    Log.d("Devis", "deviceID7: " + deviceUuid);
                }
                //将生成的deviceID信息，保存到SharePreferences中
                AppContextHolder.ensureContext();
                SharedPreferences.Editor edit = AppContextHolder.appContext.getSharedPreferences("d_data", Context.MODE_PRIVATE).edit();
                edit.putString("key_device_id", deviceUuid.toString());
                // The id is written back on every run, including when it was just read; apply
                // saves in the background.
                edit.apply();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            this.deviceUuid = deviceUuid;
            try {
                String mac = null;
                Enumeration<NetworkInterface> elements = NetworkInterface.getNetworkInterfaces();
                // Every interface with a non-empty hardware address overwrites networkMacAddress,
                // so the last one enumerated wins; with none it stays "unknow".
                while (elements.hasMoreElements()) {
                    NetworkInterface networkInterface = elements.nextElement();
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null && hardwareAddress.length != 0)
                    {
                        StringBuilder mac2 = new StringBuilder();
                        byte[] addressBytes = hardwareAddress;
                        int length = hardwareAddress.length;

                        for(int i = 0; i < length; ++i) {
                            byte b = addressBytes[i];
                            // Each byte becomes two uppercase hex digits plus a colon, e.g. bytes
                            // 0x02, 0xA1 give "02:A1:", and the trailing colon is removed below.
                            mac2.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                        }

                        if(mac2.length() > 0) {
                            mac2.deleteCharAt(mac2.length() - 1);
                        }

                        mac = mac2.toString();

                        // Colons are stripped, so "02:A1" is stored as "02A1".
                        networkMacAddress = mac.replaceAll(":","");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static class SingletonHolder{
        /**
         * Created when this holder class is first used, which runs the constructor and therefore
         * init with the static context.
         */
        public static DeviceInfo instance = new DeviceInfo();
    }

    public static DeviceInfo getInstance() {
        // The instance is only reached after this check, so the constructor never runs through
        // getInstance with a null context.
        if (appContext == null)
            throw new RuntimeException("请先调用setContext()方法");
        return SingletonHolder.instance;
    }


    public DeviceInfo() {
        // Uses the static context, so it must already be set; with a null context init returns and
        // the fields keep their defaults.
        init(DeviceInfo.appContext);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void fetchAdvertisingId() {
        // The flag is cleared when the lookup ends, so after a failure a later call tries
        // again.
        if (adIdFetching)
            return;
        adIdFetching = true;

        /* Fetch advertising id in a separate thread to avoid blocking */

        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        // execute(Runnable) will only start a new thread after
        // the previous submitted task is complete, so, execution
        // is in the same order as in which submitted
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(DeviceInfo.appContext).getId();
                    // The advertising id info is requested a second time here rather than reused
                    // from the line above.
                    adTrackingLimited = AdvertisingIdClient.getAdvertisingIdInfo(DeviceInfo.appContext).isLimitAdTrackingEnabled() ? "1" : "0";

                    // Cleared on both success and failure, so fetchAdvertisingId can start another
                    // lookup afterwards.
                    adIdFetching = false;
                    Log.i("GOOGLE_AD_ID", "setUserIdentifier " + advertisingId);
                    Log.i("GOOGLE_AD_ID", "lat " + adTrackingLimited);

                } catch (Exception e) {
                	adIdFetching = false;
                	e.printStackTrace();
                }
            }
        });
    }
}
