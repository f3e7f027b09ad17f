package com.daltetec.lib.mytraffic.rest;

import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestClientException;

import java.io.IOException;

/**
 * Request callback for requests with a body: sets the Accept header like RestRequestCallback,
 * then writes body with the first converter that can write its class. A null body sends none.
 */
final class RequestEntityCallback<T> extends RestRequestCallback<T> {
    private final Object body;

    RequestEntityCallback(RestTemplateClient client, Object body, Class<T> responseType, byte unused) {
        super(client, responseType, '\0');
        this.body = body;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void doWithRequest(ClientHttpRequest request) throws IOException {
        super.doWithRequest(request);
        if (body == null) {
            return;
        }
        for (HttpMessageConverter<?> converter : client.getMessageConverters()) {
            if (converter.canWrite(body.getClass(), null)) {
                MediaType contentType = converter.getSupportedMediaTypes().isEmpty() ? null : converter.getSupportedMediaTypes().get(0);
                ((HttpMessageConverter<Object>) converter).write(body, contentType, request);
                return;
            }
        }
        throw new RestClientException("No message converter can write a request body of type " + body.getClass().getName());
    }
}
