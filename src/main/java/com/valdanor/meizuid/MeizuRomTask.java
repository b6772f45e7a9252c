/*
 * Queries a content provider once for the id and keeps the result in the inherited name field,
 * which getName returns.
 */
package com.valdanor.meizuid;

import android.database.Cursor;
import android.net.Uri;

import com.valdanor.rom.RomCallback;
import com.valdanor.rom.RomTask;

/**
 * Reads the OAID from Meizu's Flyme id provider.
 */
public class MeizuRomTask extends RomTask {

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void execute(RomCallback callback) {
        // The selection arguments pass "oaid" as the key being asked for. Try-with-resources
        // closes the cursor, and it also accepts a null cursor.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.meizu.flyme.openidsdk/"), null, null, new String[]{"oaid"}, null)) {
            // The callback fires only when a row with a "value" column comes back. Otherwise, or
            // on an exception, nothing is reported and name keeps its previous value.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex("value") >= 0) {
                name = cursor.getString(cursor.getColumnIndex("value"));
                if (callback != null) callback.onResult(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
