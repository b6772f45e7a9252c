package com.vivo.mobilead.manager;

import com.vivo.mobilead.model.VAdConfig;
import android.app.Application;

/** Stand-in for the Vivo SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class VivoAdManager {
    public static VivoAdManager getInstance() {
        return new VivoAdManager();
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
    }
}
