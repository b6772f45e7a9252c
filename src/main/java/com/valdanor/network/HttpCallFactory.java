/*
 * Creates a new single-use HttpCall for each request passed in.
 */
package com.valdanor.network;

import com.valdanor.http.Call2;
import com.valdanor.http.CallFactory;

public class HttpCallFactory implements CallFactory {

    @Override
    public Call2 newCall(Request request) {
        return new HttpCall(request);
    }

}
