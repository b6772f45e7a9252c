/*
 * Forwards a BuglyListener to the module registered as "bugly" in ModuleManager when that module
 * implements BuglyBridge. The module is looked up on first use and cached in bugly. While it is
 * unavailable, for example before startAll or after a failed load, nothing is cached, so each call
 * looks it up again and logs an init warning.
 */
package app.module.bugly;

import app.storage.Logger2;
import app.util.ValueUtils;
import app.module.ModuleBase;
import app.module.ModuleManager;

import com.tencent.ysdk.module.bugly.BuglyListener;

public class BuglyApi {
    private BuglyBridge bugly = null;
    private static volatile BuglyApi instance = null;

    public static BuglyApi getInstance() {
        if (instance == null) {
            synchronized(BuglyApi.class) {
                if (instance == null) {
                    instance = new BuglyApi();
                }
            }
        }
        return instance;
    }

    private BuglyApi() {
    }

    private BuglyBridge getBuglyModule() {
        if (bugly != null) {
            return bugly;
        } else {
            if (ModuleManager.getInstance() == null) {
                return bugly;
            } else {
                final ModuleBase base = ModuleManager.getInstance().getModule("bugly");
                // The cache is filled only when the instance implements BuglyBridge; any other
                // module leaves bugly null.
                if (base != null && base instanceof BuglyBridge) {
                    bugly = (BuglyBridge)base;
                }

                return bugly;
            }
        }
    }

    public void setBuglyListener(BuglyListener listener) {
        BuglyBridge module = getBuglyModule();
        if(null!=module){
            module.setListener(listener);
        }else{
            Logger2.warn("YSDK.BuglyApi", ValueUtils.buildInitWarning("setBuglyListener"));
        }
    }
}
