/*
 * Names the device's ROM family by looking for fixed tags in the lowercased brand and
 * manufacturer. The answer is cached in a static field after the first call. The brand comes from
 * DeviceUtils.getBrand and the manufacturer from Build.MANUFACTURER, and each falls back to
 * "unknown". The is-methods compare each tag with getRomName.
 */
package app.network;

import android.os.Build;
import android.text.TextUtils;

public class RomUtils {
    /**
     * Stays null until the first getRomName call; after that, the first answer is returned for the
     * rest of the process.
     */
    private static String cachedRom;

    private static final String[] huaweiTags  = new String[]{"huawei"};
    private static final String[] vivoTags    = new String[]{"vivo"};
    private static final String[] xiaomiTags  = new String[]{"xiaomi"};
    private static final String[] oppoTags    = new String[]{"oppo"};
    private static final String[] meizuTags   = new String[]{"meizu"};

    public static boolean isMeizu()   { return meizuTags[0].equals(getRomName()); }
    public static boolean isXiaomi()  { return xiaomiTags[0].equals(getRomName()); }
    public static boolean isHuawei()  { return huaweiTags[0].equals(getRomName()); }
    public static boolean isOppo()    { return oppoTags[0].equals(getRomName()); }
    public static boolean isVivo()    { return vivoTags[0].equals(getRomName()); }

    /**
     * Tags are tried in a fixed order, and a tag found in either string wins. For example, a
     * manufacturer string containing "xiaomi" gives "xiaomi" whatever the brand is. With no match,
     * the lowercased brand itself is cached, or "unknown" when it is empty.
     */
    public static String getRomName() {
        String rom = cachedRom;
        if (!TextUtils.isEmpty(rom)) return rom;
        String brand = getBrandLower();
        String manufacturer = getManufacturerLower();
        if (containsAnyTag(brand, manufacturer, huaweiTags)) return (cachedRom = huaweiTags[0]);
        if (containsAnyTag(brand, manufacturer, vivoTags))   return (cachedRom = vivoTags[0]);
        if (containsAnyTag(brand, manufacturer, xiaomiTags)) return (cachedRom = xiaomiTags[0]);
        if (containsAnyTag(brand, manufacturer, oppoTags))   return (cachedRom = oppoTags[0]);
        if (containsAnyTag(brand, manufacturer, meizuTags))  return (cachedRom = meizuTags[0]);
        return (cachedRom = brand);
    }

    /**
     * DeviceUtils.getBrand can return "" on a repeat lookup before its cache is filled, and that
     * case becomes "unknown" here too.
     */
    private static String getBrandLower() {
        try {
            String brand = DeviceUtils.getBrand();
            if (TextUtils.isEmpty(brand)) return "unknown";
            return brand.toLowerCase();
        } catch (Throwable e) {
            return "unknown";
        }
    }

    private static String getManufacturerLower() {
        String manufacturer;
        try {
            manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) return "unknown";
            return manufacturer.toLowerCase();
        } catch (Throwable e) {
            return "unknown";
        }
    }

    /**
     * Matching uses substrings, so a tag inside a longer name also counts. Both strings must be
     * non-null, which the two helpers guarantee by falling back to "unknown".
     */
    private static boolean containsAnyTag(String brand, String manufacturer, String... tags) {
        for (String tag : tags) {
            if (brand.contains(tag) || manufacturer.contains(tag)) return true;
        }
        return false;
    }
}
