package com.daltetec.lib.mytraffic.rest;

import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResponseExtractor;

/**
 * Response extractor for {@link HttpHeaders}.
 */
final class RawResponseExtractor implements ResponseExtractor<HttpHeaders> {

    /**
     * Hands back response.getHeaders() unchanged, without any message converter.
     */
    @Override
    public final HttpHeaders extractData(ClientHttpResponse response) {
        return response.getHeaders();
    }

}
