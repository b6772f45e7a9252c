/*
 * Reads an identifier from a vivo content provider: it queries the OAID URI, copies the value
 * column of the first row into the inherited name field and passes it to the callback.
 */
package com.valdanor.vivoid;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.valdanor.rom.RomCallback;
import com.valdanor.rom.RomTask;

public class VivoIdFetcher extends RomTask {

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void execute(RomCallback cb) {
        Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null,
                null);
        // A null cursor, which a missing provider gives, or an empty result or a missing value
        // column leaves name unchanged and skips the callback.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int idxId = cursor.getColumnIndex("value");
                if (idxId >= 0) {
                    name = (cursor.getString(idxId));
                    if (cb != null) cb.onResult(name);
                }
            }
            cursor.close();
        }
    }
}
