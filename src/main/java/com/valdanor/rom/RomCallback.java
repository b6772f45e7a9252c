/*
 * Callback passed through RomTask.start to execute, for delivering one id string.
 */
package com.valdanor.rom;

public interface RomCallback {

    void onResult(String id);
}
