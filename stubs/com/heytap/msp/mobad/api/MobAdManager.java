package com.heytap.msp.mobad.api;

import com.heytap.msp.mobad.api.listener.IInitListener;
import android.content.Context;

/** Stand-in for the OPPO/Heytap SDK, which cannot be reached here: only the members the union adapters call; loads and shows do nothing until the other-networks issue makes them answer. */
public class MobAdManager {
    public static MobAdManager getInstance() {
        return new MobAdManager();
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
    }
}
