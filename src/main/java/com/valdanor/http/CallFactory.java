/*
 * Turns a Request into a Call2 that can then be executed.
 */
package com.valdanor.http;

import com.valdanor.network.Request;

public interface CallFactory {

    Call2 newCall(Request request);

}
