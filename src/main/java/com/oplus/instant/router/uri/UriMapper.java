/*
 * Converts between a parameter map and a URI string. buildUri uses the scheme, host and path
 * entries as the URI's parts and turns each other entry into a URL-encoded query pair. parseUri
 * reads those three parts and each named query parameter back into a map. Both give an empty
 * result when scheme, host or path is missing.
 */
package com.oplus.instant.router.uri;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.instant.router.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UriMapper {
    private static String encodeValue(Object value) {
        String result;
        try {
            // Null becomes an empty string, so a space turns into '+' and '&' into %26.
            result = value != null ? URLEncoder.encode(value.toString(), "utf-8") : "";

        } catch (UnsupportedEncodingException e) {
            Logger2.debug("OapsParser", e);
            result = value.toString();
        }
        return result;
    }

    public static String buildUri(Map<String, Object> params) {
        // Works on a copy, so removing scheme, host and path leaves the caller's map unchanged.
        Map<String, Object> map = new HashMap<>();
        map.putAll(params);
        String result = "";
        if (map.containsKey("scheme") && map.containsKey("host") && map.containsKey("path")) {
            StringBuilder sb = new StringBuilder();
            sb.append(map.remove("scheme"));
            sb.append("://");
            sb.append(map.remove("host"));
            sb.append(map.remove("path"));
            if (map.size() > 0) {
                sb.append("?");
                // HashMap gives no fixed query order, and keys are written unencoded.
                Iterator<String> it = map.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if (sb.charAt(sb.length() - 1) != '?') {
                        sb.append("&");
                    }
                    sb.append(key);
                    sb.append("=");
                    sb.append(encodeValue(map.get(key)));
                }
            }
            result = sb.toString();
        }
        return result;
    }

    public static Map<String, Object> parseUri(String uriString) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(uriString)) {
            Uri uri = Uri.parse(uriString);
            if (uri != null && !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost()) && !TextUtils.isEmpty(uri.getPath())) {
                params.put("scheme", uri.getScheme());
                params.put("host", uri.getHost());
                params.put("path", uri.getPath());
                Set<String> keys = uri.getQueryParameterNames();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        if (!TextUtils.isEmpty(key)) {
                            // Values come back decoded as strings, and a repeated key keeps only
                            // its first value.
                            params.put(key, uri.getQueryParameter(key));
                        }
                    }
                }
            }
        }
        return params;
    }
}
