/*
 * Sends one HTTP request over a connection that subclasses supply through createConnection(), and
 * returns the response body as a string, or "" on any failure. execute() applies default headers,
 * lets the BaseRequest adjust the connection, merges its extras into the Cookie header, and then
 * picks GET when the body is null or POST otherwise. Each step calls createConnection() again, so
 * settings from earlier steps reach the request only if that method returns the same connection on
 * each call. The read timeout is static and shared by all instances.
 */
package com.tencent.ysdk.shell.framework.http;

import app.storage.IoUtils;
import app.storage.Logger2;
import app.util.ValueUtils;

import android.text.TextUtils;

import app.util.StringUtils;
import com.tencent.ysdk.shell.framework.g.ConfigStore;
import com.tencent.ysdk.shell.framework.tips.DevTips;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

public abstract class BaseHttpRequest {
    /**
     * Read timeout in milliseconds. The first constructor call sets it while it is still zero, and
     * later instances reuse that value.
     */
    protected static int timeoutMillis;

    protected abstract HttpURLConnection createConnection();

    public BaseHttpRequest() {
        if (timeoutMillis == 0) {
            // Reads YSDK_TIME_OUT from config with 10000 as the fallback. A value of zero or
            // below, such as "-5", also ends up as 10000 ms.
            int parseIntSafe = ValueUtils.parseIntSafe(ConfigStore.get("YSDK_TIME_OUT", ""), 10000);
            if (parseIntSafe > 0) {
                timeoutMillis = parseIntSafe;
            } else {
                timeoutMillis = 10000;
            }
        }
    }

    private void appendCookies(HashMap hashMap) {
        HttpURLConnection createConnection = createConnection();
        if (createConnection == null) {
            return;
        }
        String cookie = createConnection.getRequestProperty("Cookie");
        // Keeps any Cookie header that is already set and adds a ';' before the new pairs. For
        // example, an existing "a=1" plus extras {b=2} gives "a=1;b=2;".
        StringBuilder sb = new StringBuilder(cookie == null ? "" : cookie);
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.append(";");
        } else {
            sb = new StringBuilder();
        }
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // A pair with an empty key or value is logged and skipped rather than sent as "k=" or
            // "=v".
            if (StringUtils.isEmpty((String) entry.getKey()) || StringUtils.isEmpty((String) entry.getValue())) {
                Logger2.log("cookie inf is bad");
            } else {
                sb.append((String) entry.getKey());
                sb.append("=");
                sb.append((String) entry.getValue());
                sb.append(";");
            }
        }
        createConnection.setRequestProperty("Cookie", sb.toString());
    }

    private void applyDefaultHeaders() {
        HttpURLConnection createConnection = createConnection();
        if (createConnection == null) {
            return;
        }
        // The connect timeout is fixed at 5000 ms, while the read timeout comes from the
        // configurable static value.
        createConnection.setConnectTimeout(5000);
        createConnection.setReadTimeout(timeoutMillis);
        createConnection.setUseCaches(false);
        createConnection.setRequestProperty("Accept-Charset", "UTF-8");
        createConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    }

    protected String executeGet() {
        String str = "";
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        try {
            HttpURLConnection httpURLConnection = createConnection();
            if (httpURLConnection == null) {
                return "";
            }
            httpURLConnection.setRequestMethod("GET");
            // HttpURLConnection throws IOException from getInputStream for error statuses. The
            // generic catch below then turns these into an empty result, because GET does not
            // check the status code itself.
            inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // readLine drops line terminators, so a multi-line body comes back joined into a
                // single line with no separators.
                stringBuffer.append(readLine);
            }
            str = stringBuffer.toString();
        } catch (SSLHandshakeException unused) {
            Logger2.logDebug("YSDK_REQUEST", "javax.net.ssl.SSLPeerUnverifiedException");
            // A failed TLS handshake shows the system-time tip to the user instead of only
            // printing a trace.
            DevTips.showSystemTimeTips();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(bufferedReader);
            IoUtils.close(inputStream);
        }
        return str;
    }

    public String execute(BaseRequest baseRequest) {
        HttpURLConnection createConnection = createConnection();
        if (createConnection == null) {
            Logger2.logDebug("YSDK_REQUEST", "URLConnection is null");
            return "";
        }
        // Order matters here: the defaults go on first so that prepareConnection can override
        // them, and the extras cookies are appended after whatever Cookie header prepareConnection
        // set.
        applyDefaultHeaders();
        baseRequest.prepareConnection(createConnection);
        if (baseRequest.extras != null && baseRequest.extras.size() > 0) {
            appendCookies(baseRequest.extras);
        }
        byte[] bArr = baseRequest.body;
        // A null body selects GET. An empty but non-null array still selects POST, with
        // Content-Length 0.
        if (bArr == null) {
            return executeGet();
        }
        return doPost(bArr);
    }

    protected String doPost(byte[] bArr) {
        String str = "";
        OutputStream outputStream = null;
        BufferedReader bufferedReader = null;
        InputStream inputStream = null;
        try {
            HttpURLConnection createConnection = createConnection();
            if (createConnection == null) {
                return "";
            }
            createConnection.setRequestMethod("POST");
            createConnection.setDoOutput(true);
            // Asking for gzip is paired with the unwrap below, which decompresses only when the
            // server reports gzip Content-Encoding.
            createConnection.setRequestProperty("Accept-Encoding", "gzip");
            createConnection.setRequestProperty("Content-Length", String.valueOf(bArr.length));
            outputStream = createConnection.getOutputStream();
            outputStream.write(bArr);
            // Any status other than 200, including other 2xx codes, yields "". The finally block
            // still closes the output stream.
            if (createConnection.getResponseCode() != 200) {
                return "";
            }
            inputStream = createConnection.getInputStream();
            if ("gzip".equalsIgnoreCase(createConnection.getContentEncoding())) {
                inputStream = new GZIPInputStream(inputStream);
            }
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuffer.append(readLine);
            }
            str = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(outputStream);
            IoUtils.close(bufferedReader);
            IoUtils.close(inputStream);
        }
        return str;
    }

    /**
     * Returns -1 when there is no connection or the status cannot be read. On HttpURLConnection,
     * reading the status sends the request if it has not been sent yet.
     */
    public int getResponseCode() {
        if (createConnection() == null) {
            return -1;
        }
        try {
            return createConnection().getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Mirrors getResponseCode, returning "" when there is no connection or reading the message
     * fails.
     */
    public String getResponseMessage() {
        if (createConnection() == null) {
            return "";
        }
        try {
            return createConnection().getResponseMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
