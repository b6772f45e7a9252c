/*
 * Hands requests to an HttpCallFactory; newCall and newCallAlt behave the same, each returning a
 * new single-use call.
 */
package com.valdanor.network;

import com.valdanor.http.Call2;
import com.valdanor.http.CallFactory;

public class HttpClient {

    private CallFactory factory = new HttpCallFactory();

    public Call2 newCall(Request request) {
        return factory.newCall(request);
    }

    public Call2 newCallAlt(Request request) {
        return factory.newCall(request);
    }
}
