/*
 * Sends HTTP requests through Spring's request factory and converts bodies with an ordered
 * converter list, built once per instance from what is on the classpath. The GET, POST, PUT and
 * DELETE helpers each pair a request callback with a converter-based extractor and go through
 * executeString, which parses the URL. execute then creates the request, adds the appversion
 * header, runs the callback, checks the status with the error handler, extracts the result and
 * closes the response. setJsonEntityType reaches into the Jackson converter, so it changes the
 * type later JSON reads on this instance build.
 */
package com.daltetec.lib.mytraffic.rest;

import android.os.Build;
import android.util.Log;

import org.springframework.http.HttpHeaders;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.support.InterceptingHttpAccessor;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.http.converter.xml.SourceHttpMessageConverter;
import org.springframework.http.converter.xml.XmlAwareFormHttpMessageConverter;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.HttpMessageConverterExtractor;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.ResponseExtractor;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.TNLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * createRequest and the request factory it uses come from InterceptingHttpAccessor; RestHelper
 * sets a SimpleClientHttpRequestFactory on the instances it makes.
 */
public class RestTemplateClient extends InterceptingHttpAccessor {
    /**
     * Returns {@code true} if the android's version is FROYO or later.
     */
    private static final boolean isFroyoOrLater = Build.VERSION.SDK_INT >= 8;

    /**
     * Boolean flag controlled by a presence of Simple Framework.
     */
    private static final boolean simpleXmlPresent =
            ClassUtils.isPresent("org.simpleframework.xml.Serializer", RestTemplateClient.class.getClassLoader());

    /**
     * Boolean flag controlled by a presence of Jackson 2.
     */
    private static final boolean jacksonPresent =
            ClassUtils.isPresent("com.fasterxml.jackson.databind.ObjectMapper", RestTemplateClient.class.getClassLoader()) &&
                    ClassUtils.isPresent("com.fasterxml.jackson.core.JsonGenerator", RestTemplateClient.class.getClassLoader());

    /**
     * Boolean flag controlled by a presence of Gson.
     */
    private static final boolean gsonPresent =
            ClassUtils.isPresent("com.google.gson.Gson", RestTemplateClient.class.getClassLoader());

    /**
     * Boolean flag controlled by a presence of the repackaged ROME library.
     */
    private static boolean romePresent =
            ClassUtils.isPresent("com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed",
                    RestTemplateClient.class.getClassLoader());
    private final ResponseExtractor<HttpHeaders> responseExtractor = new RawResponseExtractor();
    /**
     * Order matters: HttpMessageConverterExtractor uses the first converter in this list that can
     * read the type and content type, so the JSON converter, added last, is reached only for types
     * the earlier ones decline.
     */
    private List<HttpMessageConverter<?>> messageConverters = new ArrayList<>();
    private ResponseErrorHandler errorHandler = new DefaultResponseErrorHandler();
    /**
     * Kept apart from the list so setJsonEntityType can reach it; stays null when Jackson is not
     * on the classpath.
     */
    private JacksonHttpMessageConverter jsonConverter = null;

    public RestTemplateClient() {
        this.messageConverters.add(new ByteArrayHttpMessageConverter());
        this.messageConverters.add(new StringHttpMessageConverter());
        this.messageConverters.add(new ResourceHttpMessageConverter());
        // On SDK 8 and later the Source converter and the XML-aware form converter are added;
        // earlier versions get the plain form converter.
        if (isFroyoOrLater) {
            this.messageConverters.add(new SourceHttpMessageConverter());
            this.messageConverters.add(new XmlAwareFormHttpMessageConverter());
        } else {
            this.messageConverters.add(new FormHttpMessageConverter());
        }
        if (simpleXmlPresent) {
            this.messageConverters.add(new SimpleXmlHttpMessageConverter());
        }
        // At most one JSON converter is registered, and Jackson takes priority over Gson.
        if (jacksonPresent) {
            jsonConverter = new JacksonHttpMessageConverter();
            this.messageConverters.add(jsonConverter);
        } else if (gsonPresent) {
            this.messageConverters.add(new GsonHttpMessageConverter());
        }
    }

    private <T> T executeString(String url, org.springframework.http.HttpMethod method, RequestCallback requestCallback, ResponseExtractor<T> responseExtractor) {
        T result = null;
        try {
            result = this.execute(new URI(url), method, requestCallback, responseExtractor);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    private <T> T execute(URI url, org.springframework.http.HttpMethod method, RequestCallback requestCallback, ResponseExtractor<T> responseExtractor) {
        // A null url or method fails these asserts with IllegalArgumentException before anything
        // is sent.
        Assert.notNull(url, "'url' must not be null");
        Assert.notNull(method, "'method' must not be null");
        ClientHttpResponse response = null;
        try {
            // The start time is taken before the request is created, so the logged difference in
            // milliseconds covers creation, sending and status checks but not extraction.
            Date start = new Date();
            long startTime = start.getTime();
            TNLog.debug("NED url:: " + url.getPath());
            TNLog.debug("NED Start::" + startTime);
            ClientHttpRequest request = this.createRequest(url, method);
            // HttpHeaders.set replaces earlier values, and the callback runs after this, so a
            // callback that sets appversion overrides the value from AppConfig.
            request.getHeaders().set("appversion", AppConfig.getInstance().getDeviceIdentifier());
            TNLog.info("REQUEST::");
            if (requestCallback != null) {
                requestCallback.doWithRequest(request);
            }
            response = request.execute();
            // Only responses the handler flags reach errorHandler.handleError. Anything it throws leaves
            // through the finally step, and the extractor is skipped.
            if (!this.errorHandler.hasError(response)) {
                // Level 3 is Log.DEBUG, so these status lines appear only when debug logging is
                // enabled for the RestTemplate tag.
                if (Log.isLoggable("RestTemplate", 3)) {
                    try {
                        Log.d("RestTemplate", method.name() + " request for \"" + url.getPath() + "\" resulted in " + response.getStatusCode() + " (" + response.getStatusText() + ")");
                    } catch (IOException ex) {
                        // status not readable; skip the log line
                    }
                }
            } else {
                if (Log.isLoggable("RestTemplate", 3)) {
                    try {
                        Log.d("RestTemplate", method.name() + " request for \"" + url.getPath() + "\" resulted in " + response.getStatusCode() + " (" + response.getStatusText() + "); invoking error handler");
                    } catch (IOException ex) {
                        // status not readable; skip the log line
                    }
                }
                // DefaultResponseErrorHandler flags 4xx and 5xx statuses and throws
                // HttpClientErrorException or HttpServerErrorException for them.
                this.errorHandler.handleError(response);
            }
            Date end = new Date();
            TNLog.debug("NED End::" + end.getTime());
            // Example: a start of 1000 and an end of 1250 log "NED Diff::250".
            TNLog.debug("NED Diff::" + (end.getTime() - startTime));
            // Extraction runs before response.close() in finally, while the response is still open to
            // this method.
            return responseExtractor != null ? responseExtractor.extractData(response) : null;
        } catch (IOException ex) {
            // IOExceptions from building, sending or extracting are rethrown as ResourceAccessException with the
            // message kept.
            throw new ResourceAccessException("I/O error: " + ex.getMessage(), ex);
        } finally {
            // response stays null when createRequest or execute fails, so nothing is closed then.
            if (response != null) {
                response.close();
            }

        }
    }

    public final <T> T getForObject(String url, Class<T> responseType) {
        // The extractor shares the live converter list, so changes made through
        // getMessageConverters apply here.
        RequestCallback requestCallback = new RestRequestCallback(this, responseType, '\0');
        HttpMessageConverterExtractor<T> responseExtractor =
                new HttpMessageConverterExtractor<>(responseType, this.messageConverters);
        return this.executeString(url, org.springframework.http.HttpMethod.GET, requestCallback, responseExtractor);
    }

    public final <T> T deleteForObject(String url, Object request, Class<T> responseType) {
        // DELETE sends a request body through the same entity callback that POST and PUT use.
        RequestCallback requestCallback = new RequestEntityCallback(this, request, responseType, (byte) 0);
        HttpMessageConverterExtractor<T> responseExtractor =
                new HttpMessageConverterExtractor<>(responseType, this.messageConverters);
        return this.executeString(url, org.springframework.http.HttpMethod.DELETE, requestCallback, responseExtractor);
    }

    public final List<HttpMessageConverter<?>> getMessageConverters() {
        // Returns the live list rather than a new one, so adding or removing converters changes
        // every later call on this instance.
        return this.messageConverters;
    }

    public final void setJsonEntityType(Class<?> jsonEntityType) {
        // Changes the type every later JSON read on this instance builds, until set again; needs
        // jsonConverter, which exists only when Jackson was found.
        this.jsonConverter.setEntityType(jsonEntityType);
    }

    public final <T> T postForObject(String url, Object request, Class<T> responseType) {
        RequestCallback requestCallback = new RequestEntityCallback(this, request, responseType, (byte) 0);
        HttpMessageConverterExtractor<T> responseExtractor =
                new HttpMessageConverterExtractor<>(responseType, this.messageConverters);
        return this.executeString(url, org.springframework.http.HttpMethod.POST, requestCallback, responseExtractor);
    }

    public final <T> T putForObject(String url, Object request, Class<T> responseType) {
        // PUT, like POST, returns the converted response body rather than nothing.
        RequestCallback requestCallback = new RequestEntityCallback(this, request, responseType, (byte) 0);
        HttpMessageConverterExtractor<T> responseExtractor =
                new HttpMessageConverterExtractor<>(responseType, this.messageConverters); //new instance of "ResponseExtractor"
        return this.executeString(url, org.springframework.http.HttpMethod.PUT, requestCallback, responseExtractor);
    }
}
