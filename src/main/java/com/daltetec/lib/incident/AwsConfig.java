package com.daltetec.lib.incident;

import com.daltetec.lib.helpers.AppConfig;

/**
 * Where the AWS token vending machine is, from the "url_tvm" setting of the server config.
 */
public final class AwsConfig {

	private static AwsConfig instance = null;

	public static AwsConfig getInstance() {
		if (instance == null) {
			instance = new AwsConfig();
		}
		return instance;
	}

	/**
	 * The token service URL without its scheme, e.g. "tvm.example.com:8080/tvm" for
	 * "https://tvm.example.com:8080/tvm/"; the TVM client puts the scheme back from useSsl(). Read
	 * on each call, so a new server config applies at once.
	 */
	public String getTokenServiceUrl() {
		final String url = tokenServiceUrl();
		final int schemeEnd = url.indexOf("://");
		String hostAndPath = schemeEnd >= 0 ? url.substring(schemeEnd + 3) : url;
		// The client appends "/" and the request path itself
		while (hostAndPath.endsWith("/")) {
			hostAndPath = hostAndPath.substring(0, hostAndPath.length() - 1);
		}
		return hostAndPath;
	}

	/**
	 * True when the token service URL is an https one.
	 */
	public boolean useSsl() {
		return tokenServiceUrl().toLowerCase(java.util.Locale.US).startsWith("https://");
	}

	private static String tokenServiceUrl() {
		final String url = AppConfig.getInstance().getString("url_tvm");
		return url == null ? "" : url.trim();
	}
}
