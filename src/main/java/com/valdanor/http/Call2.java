/*
 * Runs a request synchronously within a timeout, returning its Response or throwing IOException.
 */
package com.valdanor.http;

import com.valdanor.network.Response;

import java.io.IOException;

public interface Call2 {

    Response execute(int timeout) throws IOException;

}
