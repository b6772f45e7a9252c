/*
 * Holds the URL, method, content type, headers and body that HttpCall reads when sending.
 * RequestBuilder collects values, and build copies them into a new Request through its setters.
 * The headers map and body array are stored by reference, not copied.
 */
package com.valdanor.network;

import java.util.HashMap;
import java.util.Map;

public class Request {

    private String url;
    private String method;
    private String contentType;
    private Map<String, String> headers;
    /**
     * Written as-is by HttpCall for non-GET methods; null means nothing is sent.
     */
    private byte[] body;

    public static RequestBuilder builder() {
        return new RequestBuilder();
    }

    public Request() {
    }

    public String getMethod() {
        return method;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public byte[] getBody() {
        return body;
    }

    // retry count is not kept
    public void setRetryCount(int retryCount) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map reach the request.
     */
    public void setHeaders(Map<String, String> headers1) {
        this.headers = headers1;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    // options are not kept
    public void setOptions(int[] options) {
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * The builder sets no content type, so a built request sends no Content-Type header unless
     * setContentType is called on it afterwards.
     */
    public static class RequestBuilder {
        private String url;
        private Map<String, String> headers;
        private byte[] body;
        private String method;
        private int retryCount;
        private String contentType;
        private int[] options;

        private RequestBuilder() {
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Passed through unchecked; HttpCall treats any case of "GET" as GET.
         */
        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        /**
         * Merges into one map, where a later map overwrites equal keys; a null argument makes
         * putAll throw NullPointerException.
         */
        public RequestBuilder addHeaders(Map<String, String> headers) {
            if (this.headers == null) {
                this.headers = new HashMap<>();
            }
            this.headers.putAll(headers);
            return this;
        }

        public RequestBuilder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * Each call creates a new Request, but all of them share this builder's header map and
         * body array, so later addHeaders calls also change requests already built.
         */
        public Request build() {
            Request request = new Request();
            request.setHeaders(headers);
            request.setBody(body);
            request.setUrl(url);
            request.setMethod(method);
            request.setRetryCount(retryCount);
            request.setOptions(options);
            request.setContentType(contentType);
            return request;
        }
    }
}
