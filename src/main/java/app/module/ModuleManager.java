/*
 * Lazily creates named modules from a static name-to-class table and caches one instance per name
 * in a process-wide singleton. getModule checks the cache, then goes through loadModule,
 * createModule and shouldLoad, which instantiates the class reflectively, calls init2 and
 * registers the instance. Nothing is created until startAll sets the started flag and eagerly
 * loads four modules. Because only loadModule fills the cache, every getModule call before
 * startAll returns null.
 */
package app.module;

import app.storage.Logger2;
import app.util.StringUtils;
import app.zenvario.duration.TelreRoModule;
import app.bugly.BuglyModule;
import app.h5.bridge.H5GameSdk;
import a.a.a.a.c.immersiveicon.data.ImmersiveIconModule;
import a.a.a.a.c.launchgift.data.LaunchGiftModule;
import app.msgbox2.MsgBoxModule;
import a.a.a.a.c.pay.impl.PayServiceImpl;
import app.icon2.GameAssistantIcon;
import a.a.a.a.c.report.ReportModule;
import app.sdk.core.lib.module.share.impl.ShareModule;
import app.beacon.BeaconModule;
import user.platform.UserModule;
import cloud.almetro.PriteDorUserModule;
import a.a.a.a.c.s.f.guest.GuestUserModule;
import app.login.qq.QqUserModule;
import app.wxuser.WxUserModule;

import com.tencent.ysdk.shell.framework.ShellContext;
import com.tencent.ysdk.shell.framework.tips.ModuleTips;

import android.text.TextUtils;

import java.util.HashMap;

public class ModuleManager {

    /**
     * Only user_qq, user_wx and pay are gated. Each needs a non-empty value from ShellContext.getInstance(), otherwise
     * its ModuleTips hint is shown and the module is not created. Every other name passes.
     */
    private boolean shouldLoad(String moduleName) {
        if (moduleName.equals("user_qq")) {
            if (StringUtils.isEmpty(ShellContext.getInstance().getQqAppId())) {
                ModuleTips.showNoQqAppId();
                return false;
            }
        } else if (moduleName.equals("user_wx")) {
            if (StringUtils.isEmpty(ShellContext.getInstance().getWxAppId())) {
                ModuleTips.showNoWxAppId();
                return false;
            }
        } else if (moduleName.equals("pay")) {
            if (StringUtils.isEmpty(ShellContext.getInstance().getOfferId())) {
                ModuleTips.showNoOfferId();
                return false;
            }
        }

        return true;
    }


    private ModuleManager() {}

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * manager.
     */
    private static volatile ModuleManager instance = null;
    /**
     * Maps each module name to the instance created for it; a name stays absent if its gate or its
     * instantiation failed.
     */
    private final HashMap modules = new HashMap();
    /**
     * Fixed name-to-class table filled by the static block; a class may sit under several names,
     * and each name then gets its own instance.
     */
    private static final HashMap sModuleClasses = new HashMap();

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized(ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    private void registerModule(String moduleName, ModuleBase module) {
        if (module == null) return;
        // The explicit name takes priority over module.moduleName. createModule always passes a
        // non-empty name, so the fallback to moduleName is never used on that path.
        if (module.moduleName == null && moduleName == null) return;

        String key = moduleName;
        if (moduleName == null) {
            key = module.moduleName;
        }

        modules.put(key, module);
    }

    private void createModule(String moduleName, Class moduleClass) {
        try {
            // Gate rejections return before any instance exists, so getModule then yields null and
            // the tip is shown again on the next attempt.
            if(!shouldLoad(moduleName)) return;
            // This needs an accessible no-arg constructor, otherwise the checked exceptions below
            // are printed and nothing is registered; runtime exceptions from the constructor or
            // init2 are not caught here.
            Object instanceObj = moduleClass.newInstance();
            // A mapped class that does not extend ModuleBase is dropped silently.
            if (instanceObj instanceof ModuleBase) {
                final ModuleBase module = (ModuleBase) instanceObj;
                // init2 finishes before registration, so the module appears in the cache only
                // after it is initialised.
                module.init2();
                registerModule(moduleName, module);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void loadModule(String moduleName) {
        Logger2.log("ModuleManager", "loadModuleByName " + moduleName);
        if (TextUtils.isEmpty(moduleName)) {
            return;
        }

        // An existing non-null entry short-circuits, which keeps each name to a single instance.
        if (modules.containsKey(moduleName) && modules.get(moduleName) != null) {
            Logger2.log("ModuleManager", "moduleName is exist = "+moduleName);
            return;
        }

        Class clsObj = (Class)sModuleClasses.get(moduleName);
        // loadModule stops here for unknown names, so getModule returns null for them.
        if (clsObj == null) return; // not a module name: getModule answers null
        createModule(moduleName, clsObj);
    }

    public ModuleBase getModule(String moduleName) {
        final ModuleBase module = (ModuleBase) modules.get(moduleName);
        if (module != null) {
            return module;
        } else {
            // Before startAll nothing is created on demand.
            if (!started) return null;
            loadModule(moduleName);
            // This can still be null after a gate rejection or a failed instantiation; nothing is
            // cached then, so the next call tries again.
            return (ModuleBase) modules.get(moduleName);
        }
    }

    /**
     * Set once by startAll and never cleared.
     */
    private boolean started = false;
    public void startAll() {
        started = true;
        // The eager loads run in this order; user_qq, user_wx and pay are not among them, so their
        // gates run only on the first getModule call for them.
        loadModule("stat");
        loadModule("msgBox");
        loadModule("user_guest");
        loadModule("user");
    }

    static {
        sModuleClasses.put("user_qq", QqUserModule.class);
        sModuleClasses.put("user_wx", WxUserModule.class);
        sModuleClasses.put("user_guest", GuestUserModule.class);
        sModuleClasses.put("user_free_login", PriteDorUserModule.class);
        sModuleClasses.put("user", UserModule.class);
        sModuleClasses.put("stat", BeaconModule.class);
        sModuleClasses.put("report", ReportModule.class);

        sModuleClasses.put("bugly", BuglyModule.class);
        sModuleClasses.put("pay", PayServiceImpl.class);
        sModuleClasses.put("icon", GameAssistantIcon.class);

        sModuleClasses.put("immersiveIcon", ImmersiveIconModule.class);
        sModuleClasses.put("launchGift", LaunchGiftModule.class);
        sModuleClasses.put("msgBox", MsgBoxModule.class);
        sModuleClasses.put("share", ShareModule.class);
        sModuleClasses.put("h5game", H5GameSdk.class);
        sModuleClasses.put("zenvaRio", TelreRoModule.class);

        // Same class as user_free_login, but registered under its own key, so it is a separate
        // instance.
        sModuleClasses.put("cloudgame", PriteDorUserModule.class);

    }
}
