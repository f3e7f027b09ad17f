/*
 * Carries a URL and HTTP method through signpost signing. RestHelper sets the package-private
 * fields directly, the consumer writes the signed URL back via setRequestUrl, and getRequestUrl
 * hands it out.
 */
package com.daltetec.lib.mytraffic.rest;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * The request signpost signs: only the method and the URL; no headers and no body.
 */
public final class RestRequest implements oauth.signpost.http.HttpRequest {
	
	String url = null;
	
	HttpMethod httpMethod = null;	
	
	@Override
	public final String getMethod() {
		// Enum name, e.g. GET gives "GET"; httpMethod must be set before signing.
		return httpMethod.name();
	}

	@Override
	public final void setRequestUrl(String url) {
		this.url = url;
	}

	@Override
	public final String getRequestUrl() {
		return this.url;
	}

	@Override
	public final void setHeader(String name, String value) {
	}

	@Override
	public final String getHeader(String name) {
		return null;
	}

	@Override
	public final Map<String, String> getAllHeaders() {
		return Collections.emptyMap();
	}

	@Override
	public final InputStream getMessagePayload() {
		return null;
	}

	@Override
	public final String getContentType() {
		return null;
	}

	@Override
	public final Object unwrap() {
		return this;
	}

}
