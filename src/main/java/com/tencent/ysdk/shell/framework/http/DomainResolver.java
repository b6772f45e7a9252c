package com.tencent.ysdk.shell.framework.http;

/** Turns the configured domain into the base URL of requests. */
public class DomainResolver {
	private static final DomainResolver INSTANCE = new DomainResolver();

	public static DomainResolver getInstance() {
		return INSTANCE;
	}

	/** A domain without scheme gets https; a trailing slash goes, as paths bring their own. */
	public String resolve(String domain) {
		String url = domain.startsWith("http://") || domain.startsWith("https://") ? domain : "https://" + domain;
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
