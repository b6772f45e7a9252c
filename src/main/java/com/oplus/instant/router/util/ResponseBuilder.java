package com.oplus.instant.router.util;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class ResponseBuilder {

    /**
     * Reads the response the host wrote under the uri, all rows merged into one map.
     */
    public static Map<String, Object> buildResponse(Context context, Uri uri) {
        return ResponseUtil.cursorToMap(context.getContentResolver().query(uri, null, null, null, null));
    }
}
