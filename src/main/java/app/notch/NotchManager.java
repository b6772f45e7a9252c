/*
 * Picks the notch provider for the running device and keeps one instance of each provider class
 * for the life of the process. getProvider tries the RomUtils checks in a fixed order, and the
 * first one that matches decides the provider; when none match it falls back to
 * DefaultNotchProvider. Each provider is created lazily on first request and stored in
 * providerCache under its class name, so repeated calls return the same object along with whatever
 * NotchInfo it has cached.
 */
package app.notch;

import app.network.RomUtils;
import app.notch.impl.AndroidPNotch;
import app.notch.impl.DefaultNotchProvider;
import app.notch.impl.FlymeNotch;
import app.notch.impl.HuaweiNotch;
import app.notch.impl.OppoNotch;
import app.notch.impl.VendorNotch;
import app.notch.impl.VivoNotch;

import java.util.HashMap;
import java.util.Map;

public class NotchManager {
    /**
     * Raw map from a provider class name to its single instance; entries are added but never
     * removed.
     */
    private static Map providerCache = new HashMap();
    private static final String huaweiName = HuaweiNotch.class.getName();
    private static final String flymeName = FlymeNotch.class.getName();
    private static final String oppoName = OppoNotch.class.getName();
    private static final String vivoName = VivoNotch.class.getName();
    private static final String vendorName = VendorNotch.class.getName();
    private static final String defaultName = DefaultNotchProvider.class.getName();

    private static final String androidPName = AndroidPNotch.class.getName();

    /**
     * Returns the cached instance if one exists, else creates, stores and returns it; the other
     * get…Provider helpers follow the same pattern with their own keys.
     */
    private static NotchProvider getHuaweiProvider() {
        if (providerCache.containsKey(huaweiName)) {
            return ((NotchProvider) providerCache.get(huaweiName));
        } else {
            NotchProvider notchProvider = new HuaweiNotch();
            providerCache.put(huaweiName, notchProvider);
            return notchProvider;
        }
    }

    private static NotchProvider getOppoProvider() {
        if (providerCache.containsKey(oppoName)) {
            return ((NotchProvider) providerCache.get(oppoName));
        } else {
            NotchProvider oppoNotch = new OppoNotch();
            providerCache.put(oppoName, oppoNotch);
            return oppoNotch;
        }
    }

    private static NotchProvider getVendorProvider() {
        if (providerCache.containsKey(vendorName)) {
            return ((NotchProvider) providerCache.get(vendorName));
        } else {
            NotchProvider vendorNotch = new VendorNotch();
            providerCache.put(vendorName, vendorNotch);
            return vendorNotch;
        }

    }

    /**
     * Only the first matching check is used, so a device that passes two checks gets the earlier
     * provider; the default branch caches inline instead of through a helper, with the same
     * effect.
     */
    public static NotchProvider getProvider() {
        NotchProvider provider;
        if (RomUtils.isHuawei()) {
            provider = getHuaweiProvider();
        } else if (RomUtils.isMeizu()) {
            provider = getFlymeProvider();
        } else if (RomUtils.isOppo()) {
            provider = getOppoProvider();
        } else if (RomUtils.isVivo()) {
            provider = getVivoProvider();
        } else if (RomUtils.isXiaomi()) {
            provider = getVendorProvider();
        } else if (providerCache.containsKey(defaultName)) {
            provider = (NotchProvider) providerCache.get(defaultName);
        } else {
            provider = new DefaultNotchProvider();
            providerCache.put(defaultName, provider);
        }

        return provider;
    }

    private static NotchProvider getVivoProvider() {
        if (providerCache.containsKey(vivoName)) {
            return ((NotchProvider) providerCache.get(vivoName));
        } else {
            NotchProvider vivoNotch = new VivoNotch();
            providerCache.put(vivoName, vivoNotch);
            return vivoNotch;
        }

    }

    /**
     * getProvider never returns this provider, so within this class it is reachable only here; it
     * shares providerCache with the others under its own key.
     */
    public static NotchProvider getAndroidPProvider() {
        if (providerCache.containsKey(androidPName)) {
            return ((NotchProvider) providerCache.get(androidPName));
        } else {
            NotchProvider vendorNotch = new AndroidPNotch();
            providerCache.put(androidPName, vendorNotch);
            return vendorNotch;
        }

    }

    private static NotchProvider getFlymeProvider() {
        if (providerCache.containsKey(flymeName)) {
            return ((NotchProvider) providerCache.get(flymeName));
        } else {
            NotchProvider flymeNotch = new FlymeNotch();
            providerCache.put(flymeName, flymeNotch);
            return flymeNotch;
        }

    }

}
