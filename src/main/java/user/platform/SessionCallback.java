/*
 * Callback for loading and saving a CGInfo record, with an error path that carries only a message.
 */
package user.platform;

import app.cloud.loader.CGInfo;

public interface SessionCallback {
    void onRecordLoaded(CGInfo record);
    void onRecordSaved(CGInfo updatedRecord);
    void onError(String message);
}
