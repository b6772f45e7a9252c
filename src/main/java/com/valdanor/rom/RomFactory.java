/*
 * Picks a RomTask subclass from Build.MANUFACTURER, matching names case-insensitively. Huawei and
 * Honor share one fetcher, OPPO and OnePlus share OpenIdClient, and each other listed maker has
 * its own class. Any maker not listed, including a null value, falls through to OaidProvider. Each
 * call builds a new instance.
 */
package com.valdanor.rom;

import android.os.Build;

import com.valdanor.deviceid.ZuiIdProvider;
import com.valdanor.genericid.ReflectIdFetcher;
import com.valdanor.meizuid.MeizuRomTask;
import com.valdanor.oaid.OaidProvider;
import com.valdanor.openid.OpenIdClient;
import com.valdanor.openid3.HuaweiIdFetcher;
import com.valdanor.samsungid.SamsungRomTask;
import com.valdanor.vivoid.VivoIdFetcher;

public class RomFactory {

    public static RomTask create() {
        String manufacturer = Build.MANUFACTURER;

        if ("huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer)) {
            return new HuaweiIdFetcher();
        }

        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            return new ReflectIdFetcher();
        }

        if ("oppo".equalsIgnoreCase(manufacturer)) {
            return new OpenIdClient();
        }

        if ("vivo".equalsIgnoreCase(manufacturer)) {
            return new VivoIdFetcher();
        }

        if ("OnePlus".equalsIgnoreCase(manufacturer)) {
            return new OpenIdClient();
        }

        if ("meizu".equalsIgnoreCase(manufacturer)) {
            return new MeizuRomTask();
        }

        if ("Lenovo".equalsIgnoreCase(manufacturer)) {
            return new ZuiIdProvider();
        }

        if ("samsung".equalsIgnoreCase(manufacturer)) {
            return new SamsungRomTask();
        }

        // Reached for every manufacturer not matched above.
        return new OaidProvider();
    }
}
