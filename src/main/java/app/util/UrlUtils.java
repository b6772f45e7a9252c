/*
 * Percent-encodes strings in RFC 3986 form by post-processing URLEncoder's form encoding, and
 * appends a query string after the right separator.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Helper methods for URL processing
 *
 */
public class UrlUtils {

    public static String urlEncode(String s) {
        // A null input encodes as the empty string instead of throwing.
        s = s == null ? "" : s;
        // Apply rfc3986 encoding
        return encodeRfc3986(s);
    }

    public static String appendQuery(String url, String query) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        // Any "?" already in the URL selects "&": "a?x=1" with "y=2" gives "a?x=1&y=2", while "a"
        // gives "a?y=2". The separator is added even for an empty query, so "a" with "" returns
        // "a?".
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }

        if (!StringUtils.isEmpty(query)) {
            url += query;
        }

        return url;
    }

    /**
     * Encodes the value with URLEncoder, then rewrites "*", "+" and "%7E" to RFC 3986 form.
     */
    public static String encodeRfc3986(String value) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        // URLEncoder uses form encoding: a space becomes "+", "*" stays literal and "~" becomes
        // "%7E". This pass rewrites those three, so "a b*~" goes from "a+b*%7E" to "a%20b%2A~".
        StringBuffer buf = new StringBuffer(encoded.length());
        char focus;
        for (int i = 0; i < encoded.length(); i++) {
            focus = encoded.charAt(i);
            if (focus == '*') {
                buf.append("%2A");
            } else if (focus == '+') {
                buf.append("%20");
            } else if (focus == '%' && (i + 1) < encoded.length()
                    && encoded.charAt(i + 1) == '7' && encoded.charAt(i + 2) == 'E') {
                buf.append('~');
                i += 2;
            } else {
                buf.append(focus);
            }
        }
        encoded = buf.toString();
        return encoded;
    }
}
