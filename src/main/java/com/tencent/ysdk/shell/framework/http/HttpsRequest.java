package com.tencent.ysdk.shell.framework.http;

import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * One HTTPS call to a resolved address; the server certificate is checked against the configured
 * host name.
 */
public class HttpsRequest extends HttpRequest {
	private final String hostName;

	public HttpsRequest(String url, String hostName) {
		super(url);
		this.hostName = hostName;
	}

	@Override
	protected HttpURLConnection createConnection() {
		HttpURLConnection connection = super.createConnection();
		if (connection instanceof HttpsURLConnection && !hostName.isEmpty()) {
			((HttpsURLConnection) connection).setHostnameVerifier((host, session) ->
					HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session));
		}
		return connection;
	}
}
