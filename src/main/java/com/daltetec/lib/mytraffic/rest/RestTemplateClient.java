package com.daltetec.lib.mytraffic.rest;

import android.os.Build;
import android.util.Log;

import c.b.c.b.j;
import c.b.e.a.i;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.TNLog;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * HTTP client that writes requests and reads responses through a fixed list of message converters,
 * and passes every response through errorHandler.
 */
public class RestTemplateClient extends c.b.c.a.a.b_2 {
    /**
     * Returns {@code true} if the android's version is FROYO or later.
     */
    private static final boolean isFroyoOrLater = Build.VERSION.SDK_INT >= 8;

    /**
     * Boolean flag controlled by a presence of Simple Framework.
     */
    private static final boolean simpleXmlPresent =
            c.b.d.b_2.a("org.simpleframework.xml.Serializer", RestTemplateClient.class.getClassLoader());

    /**
     * Boolean flag controlled by a presence of Jackson 2.
     */
    private static final boolean jacksonPresent =
            c.b.d.b_2.a("com.fasterxml.jackson.databind.ObjectMapper", RestTemplateClient.class.getClassLoader()) &&
                    c.b.d.b_2.a("com.fasterxml.jackson.core.JsonGenerator", RestTemplateClient.class.getClassLoader());

    /**
     * Boolean flag controlled by a presence of Gson.
     */
    private static final boolean gsonPresent =
            c.b.d.b_2.a("com.google.gson.Gson", RestTemplateClient.class.getClassLoader());

    /**
     * Boolean flag controlled by a presence of the repackaged ROME library.
     */
    private static boolean romePresent =
            c.b.d.b_2.a("com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed",
                    RestTemplateClient.class.getClassLoader());
    private final i<c.b.c.c_2> responseExtractor = new RawResponseExtractor();
    private List<c.b.c.b.f<?>> messageConverters = new ArrayList<>();
    private c.b.e.a.h errorHandler = new c.b.e.a.a_2();
    private JacksonHttpMessageConverter jsonConverter = null;

    public RestTemplateClient() {
        this.messageConverters.add(new c.b.c.b.b_2());
        this.messageConverters.add(new j());
        this.messageConverters.add(new c.b.c.b.i());
        if (isFroyoOrLater) {
            this.messageConverters.add(new c.b.c.b.b.c_2());
            this.messageConverters.add(new c.b.c.b.b.e());
        } else {
            this.messageConverters.add(new c.b.c.b.c_2());
        }
        if (simpleXmlPresent) {
            this.messageConverters.add(new c.b.c.b.b.b_2());
        }
        // Jackson wins over Gson, so at most one JSON converter is added. jsonConverter stays null
        // unless Jackson is present.
        if (jacksonPresent) {
            jsonConverter = new JacksonHttpMessageConverter();
            this.messageConverters.add(jsonConverter);
        } else if (gsonPresent) {
            this.messageConverters.add(new c.b.c.b.a.a_2());
        }
    }

    /**
     * A URL that fails URI parsing is only printed; nothing is sent and null is returned.
     */
    private <T> T executeString(String url, c.b.c.f method, c.b.e.a.f requestCallback, i<T> responseExtractor) {
        T result = null;
        try {
            result = this.execute(new URI(url), method, requestCallback, responseExtractor);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    private <T> T execute(URI url, c.b.c.f method, c.b.e.a.f requestCallback, i<T> responseExtractor) {
        // Null url or method is rejected before any request is built.
        c.b.d.a_2.a(url, "'url' must not be null");
        c.b.d.a_2.a(method, "'method' must not be null");
        c.b.c.a.h response = null;
        try {
            Date start = new Date();
            long startTime = start.getTime();
            TNLog.debug("NED url:: " + url.getPath());
            TNLog.debug("NED Start::" + startTime);
            c.b.c.a.e request = this.a(url, method);
            // Sends the device identifier under the appversion header. This is set before
            // requestCallback runs.
            request.b().b("appversion", AppConfig.getInstance().getDeviceIdentifier());
            TNLog.info("REQUEST::");
            if (requestCallback != null) {
                requestCallback.a(request);
            }
            response = request.e();
            // Only responses the handler flags reach errorHandler.b. Anything it throws leaves
            // through the finally step, and the extractor is skipped.
            if (!this.errorHandler.a(response)) {
                // Level 3 is Log.DEBUG.
                if (Log.isLoggable("RestTemplate", 3)) {
                    try {
                        Log.d("RestTemplate", method.name() + " request for \"" + url.getPath() + "\" resulted in " + response.c() + " (" + response.h() + ")");
                    } catch (IOException ex) {
                        // status not readable; skip the log line
                    }
                }
            } else {
                if (Log.isLoggable("RestTemplate", 3)) {
                    try {
                        Log.d("RestTemplate", method.name() + " request for \"" + url.getPath() + "\" resulted in " + response.c() + " (" + response.h() + "); invoking error handler");
                    } catch (IOException ex) {
                        // status not readable; skip the log line
                    }
                }
                this.errorHandler.b(response);
            }
            Date end = new Date();
            TNLog.debug("NED End::" + startTime);
            // Elapsed milliseconds, e.g. start 1000 and end 1250 give 250.
            TNLog.debug("NED Diff::" + (end.getTime() - startTime));
            // Extraction runs before response.d() in finally, while the response is still open to
            // this method.
            return responseExtractor != null ? responseExtractor.a(response) : null;
        } catch (IOException ex) {
            // IOExceptions from building, sending or extracting are rethrown as c.b.e.a.g with the
            // message kept.
            throw new c.b.e.a.g("I/O error: " + ex.getMessage(), ex);
        } finally {
            if (response != null) {
                response.d();
            }

        }
    }

    public final <T> T getForObject(String url, Class<T> responseType) {
        c.b.e.a.f requestCallback = new RestRequestCallback(this, responseType, '\0');
        c.b.e.a.c_2<T> responseExtractor =
                new c.b.e.a.c_2<>(responseType, this.messageConverters);
        return this.executeString(url, c.b.c.f.GET, requestCallback, responseExtractor);
    }

    public final <T> T deleteForObject(String url, Object request, Class<T> responseType) {
        c.b.e.a.f requestCallback = new RequestEntityCallback(this, request, responseType, (byte) 0);
        c.b.e.a.c_2<T> responseExtractor =
                new c.b.e.a.c_2<>(responseType, this.messageConverters);
        return this.executeString(url, c.b.c.f.DELETE, requestCallback, responseExtractor);
    }

    /**
     * Returns the field itself, so caller changes affect every later request.
     */
    public final List<c.b.c.b.f<?>> getMessageConverters() {
        return this.messageConverters;
    }

    /**
     * Precondition: Jackson is present, otherwise jsonConverter is null.
     */
    public final void setJsonEntityType(Class<?> jsonEntityType) {
        this.jsonConverter.setEntityType(jsonEntityType);
    }

    public final <T> T postForObject(String url, Object request, Class<T> responseType) {
        c.b.e.a.f requestCallback = new RequestEntityCallback(this, request, responseType, (byte) 0);
        c.b.e.a.c_2<T> responseExtractor =
                new c.b.e.a.c_2<>(responseType, this.messageConverters);
        return this.executeString(url, c.b.c.f.POST, requestCallback, responseExtractor);
    }

    public final <T> T putForObject(String url, Object request, Class<T> responseType) {
        c.b.e.a.f requestCallback = new RequestEntityCallback(this, request, responseType, (byte) 0);
        c.b.e.a.c_2<T> responseExtractor =
                new c.b.e.a.c_2<>(responseType, this.messageConverters); //new instance of "ResponseExtractor"
        return this.executeString(url, c.b.c.f.PUT, requestCallback, responseExtractor);
    }
}
