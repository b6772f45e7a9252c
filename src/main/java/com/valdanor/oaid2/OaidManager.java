/*
 * Process-wide holder whose id is filled in asynchronously. init starts the fetcher that
 * RomFactory picks, and getOaid returns the initial value until that fetcher calls back.
 */
package com.valdanor.oaid2;

import android.content.Context;

import com.valdanor.rom.RomCallback;
import com.valdanor.rom.RomFactory;

/**
 * Holds the device's advertising id, found by the id fetcher for its maker.
 */
public class OaidManager {
    private static final OaidManager instance = new OaidManager();
    /**
     * The field is volatile because the callback may run on a different thread from the callers of
     * getOaid.
     */
    private volatile String oaid = "";

    public static OaidManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        RomFactory.create().start(context, new RomCallback() {
            @Override
            public void onResult(String id) {
                oaid = id;
            }
        });
    }

    public String getOaid() {
        return oaid;
    }
}
