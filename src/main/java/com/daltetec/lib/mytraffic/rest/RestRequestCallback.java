/*
 * Builds the Accept header of a request from the client's message converters just before the
 * request is sent. RequestEntityCallback extends it and uses the package-visible client field to
 * find a converter for the body it writes.
 */
package com.daltetec.lib.mytraffic.rest;

import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RequestCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Request callback for requests without a body: asks for the media types that the client's
 * converters can read responseType from.
 */
class RestRequestCallback<T> implements RequestCallback {
    /**
     * Package-visible so the body-writing subclass can reach the same converter list.
     */
    final RestTemplateClient client;
    private final Class<T> responseType;

    RestRequestCallback(RestTemplateClient client, Class<T> responseType, char unused) {
        this.client = client;
        this.responseType = responseType;
    }

    @Override
    public void doWithRequest(ClientHttpRequest request) throws IOException {
        // A null response type means no reply type was given, so no Accept header is set.
        if (responseType == null) {
            return;
        }
        List<MediaType> accepted = new ArrayList<MediaType>();
        for (HttpMessageConverter<?> converter : client.getMessageConverters()) {
            // Every matching converter adds all of its types and nothing removes repeats. Two
            // converters that read the same type therefore both add their media types.
            if (converter.canRead(responseType, null)) {
                accepted.addAll(converter.getSupportedMediaTypes());
            }
        }
        // When no converter can read the type, the request keeps whatever Accept header it already
        // had.
        if (!accepted.isEmpty()) {
            request.getHeaders().setAccept(accepted);
        }
    }
}
