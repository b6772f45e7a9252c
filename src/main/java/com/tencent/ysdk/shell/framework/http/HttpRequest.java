package com.tencent.ysdk.shell.framework.http;

import app.storage.Logger2;

import java.net.HttpURLConnection;
import java.net.URL;

/** One HTTP call; the connection is opened once and every step of BaseHttpRequest shares it. */
public class HttpRequest extends BaseHttpRequest {
	private final String url;
	private HttpURLConnection connection;

	public HttpRequest(String url) {
		this.url = url;
	}

	@Override
	protected HttpURLConnection createConnection() {
		if (connection == null) {
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
			} catch (Exception e) {
				Logger2.e("YSDK_REQUEST", "bad url " + url + ": " + e);
			}
		}
		return connection;
	}
}
