/*
 * Performs a single-use HTTP or HTTPS request. execute guards against reuse, and connect opens the
 * connection for the URL's protocol and applies the caller's connect timeout. performRequest then
 * sets headers, method and body, sends them, and reads the status, message and body into a
 * Response. The connection is disconnected in every case, and failures reach the caller as a plain
 * IOException.
 */
package com.valdanor.network;

import android.text.TextUtils;

import com.valdanor.ulink.IoUtils;
import com.valdanor.http.Call2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpCall implements Call2 {
    private final Request request;
    /**
     * Guarded by synchronized(this) in execute; once true, this call can never run again.
     */
    private boolean executed = false;

    HttpCall(Request request) {
        this.request = request;
    }

    @Override
    public Response execute(int timeout) throws IOException {
        // Check and set happen under one lock, so only one of two racing threads gets past.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already Executed");
            }
            executed = true;
        }
        return connect(timeout);
    }

    private Response connect(int timeout) throws IOException {
        try {
            URL url = new URL(request.getUrl());
            String protocol = url.getProtocol();
            if ("http".equals(protocol)) {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // -1 keeps the platform default; applyHeaders later substitutes 2000 ms if the
                // value is still 0.
                if (timeout != -1) {
                    urlConnection.setConnectTimeout(timeout);
                }
                return performRequest(urlConnection);
            } else if ("https".equals(protocol)) {
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                if (timeout != -1) {
                    urlConnection.setConnectTimeout(timeout);
                }
                return performRequest(urlConnection);
            } else {
                // Schemes other than http and https are rejected here; this is an IOException, so
                // the catch below rewraps it too.
                throw new MalformedURLException("unknown protocol: " + protocol);
            }
        } catch (IOException e) {
            // The rewrap keeps only the message, so callers receive a plain IOException without
            // the original type or cause.
            throw new IOException(e.getMessage());
        }
    }

    private Response performRequest(HttpURLConnection connection) throws IOException {
        Response response;
        try {
            response = new Response();
            applyHeaders(connection);
            // The method must be set before connect(); an unsupported method throws
            // ProtocolException, an IOException.
            connection.setRequestMethod(request.getMethod());

            // Output is enabled for every method except GET (compared case-insensitively), so a
            // body can be written after connecting.
            if (!"GET".equalsIgnoreCase(request.getMethod())) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }
            connection.connect();

            // The body is written only for non-GET requests that have one; a GET body is ignored.
            if (!"get".equalsIgnoreCase(request.getMethod())
                    && request.getBody() != null) {
                OutputStream os = connection.getOutputStream();
                os.write(request.getBody());
                os.flush();
                IoUtils.closeQuietly(os);
            }

            // getResponseCode blocks until the response headers arrive, bounded by the 2000 ms
            // read timeout.
            response.setStatus(connection.getResponseCode());
            response.setMessage(connection.getResponseMessage());
            response.setResult(readBody(connection));
        } finally {
            if (connection != null) {
                // Runs even when sending or reading throws, so the socket is released on failure
                // as well.
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Must run before connect(). Map headers are added with addRequestProperty, so repeated names
     * append, while setRequestProperty makes the request's content type replace any Content-Type
     * from the map.
     */
    private void applyHeaders(URLConnection connection) {
        // Fixed 2000 ms read timeout. The connect timeout is 2000 ms unless the caller set one.
        connection.setReadTimeout(2000);
        // A connect timeout of 0 means none was set, so only callers that passed -1 get the 2000
        // ms default.
        if (connection.getConnectTimeout() == 0) {
            connection.setConnectTimeout(2000);
        }
        Map<String, String> headers = request.getHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (!TextUtils.isEmpty(request.getContentType())) {
            connection.setRequestProperty("Content-Type", request.getContentType());
        }
    }

    /**
     * Status 200 reads the input stream; any other code reads getErrorStream, and if that is null
     * the result is "". Lines are joined without separators, so "a\nb" becomes "ab", and the
     * platform default charset decodes them.
     */
    private String readBody(HttpURLConnection connection) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            if (connection.getResponseCode() == 200) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            if (inputStream == null) {
                return sb.toString();
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            // Both are closed quietly, so a close failure cannot hide the body or an earlier
            // exception.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(reader);
        }
        return sb.toString();
    }
}
