// Stand-in for the AWS token-vending-machine sample client (com.amazonaws.tvmclient.Request),
// written from the project's calls: one request to the token service, as the URL to GET.
package com.amazonaws.tvmclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class Request {

    protected final String endpoint;
    protected final boolean useSSL;

    protected Request(String endpoint, boolean useSSL) {
        this.endpoint = endpoint;
        this.useSSL = useSSL;
    }

    public abstract String buildRequestUrl();

    /** {scheme}://{endpoint}/{path}?{query}, scheme https when useSSL. */
    protected String url(String path, String query) {
        return (useSSL ? "https://" : "http://") + endpoint + "/" + path + "?" + query;
    }

    protected static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
