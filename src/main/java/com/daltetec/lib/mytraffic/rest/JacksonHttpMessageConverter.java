/*
 * Reads and writes HTTP bodies as JSON with one Jackson ObjectMapper, for application/json in
 * UTF-8. Once setEntityType is called, getJavaType builds RestResponse parameterised by that
 * class, and both canRead and readInternal use that type whatever class the caller asks for.
 * Writes pick a Jackson encoding from the Content-Type charset and can emit a raw prefix before
 * the value. JSON generation failures become HttpMessageNotWritableException.
 */
package com.daltetec.lib.mytraffic.rest;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.daltetec.lib.mytraffic.entity.RestResponse;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

public final class JacksonHttpMessageConverter extends AbstractHttpMessageConverter<Object> {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared by canRead, canWrite, readInternal and writeInternal, so any configuration on it
     * applies to all four.
     */
    private ObjectMapper mapper = new ObjectMapper();
    private boolean jsonPrefixed = false;
    // type parameter of RestResponse to read; null to read the requested class as is
    private Class<?> entityType = null;

    public JacksonHttpMessageConverter() {
        // The base class checks incoming and outgoing media types against this one supported type,
        // application/json with charset UTF-8.
        super(new MediaType("application", "json", UTF8));
    }

    @Override
    protected final boolean supports(Class<?> clazz) {
        // canRead and canWrite below are overridden without calling this, so the mapper decides
        // type support there instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean canRead(Class<?> clazz, MediaType mediaType) {
        JavaType javaType = getJavaType(clazz);
        // Uses the same type as readInternal, so with entityType set this answers for RestResponse
        // of that type rather than for clazz.
        return this.mapper.canDeserialize(javaType) && this.canRead(mediaType);
    }

    @Override
    public final boolean canWrite(Class<?> clazz, MediaType mediaType) {
        // Writing ignores entityType, and the mapper is asked only about the class handed in.
        return this.mapper.canSerialize(clazz) && this.canWrite(mediaType);
    }

    /**
     * Constructs the type for the given class.
     */
    private JavaType getJavaType(Class<?> clazz) {
        // Example: with entityType = Foo.class, any clazz yields RestResponse<Foo>; with null,
        // String.class yields plain String.
        if (entityType == null) {
            return this.mapper.getTypeFactory().constructType(clazz);
        } else {
            return this.mapper.getTypeFactory().constructParametricType(RestResponse.class, entityType);
        }
    }

    @Override
    protected final Object readInternal(Class<?> clazz, HttpInputMessage inputMessage) {
        JavaType type = getJavaType(clazz);
        try {
            // Every failure, whether parse error, early end of input or other, is rethrown as
            // HttpMessageNotReadableException with the cause kept.
            return this.mapper.readValue(inputMessage.getBody(), type);
        } catch (JsonParseException ex) {
            throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
        } catch (EOFException ex) {
            throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
        }
    }

    public final void setEntityType(Class<?> entityType) {
        this.entityType = entityType;
    }

    @Override
    protected final void writeInternal(Object object,
                           HttpOutputMessage outputMessage) throws IOException {
        MediaType contentType = outputMessage.getHeaders().getContentType();
        JsonGenerator jsonGenerator;
        if (contentType != null && contentType.getCharSet() != null) {
            // Starts at UTF-8 and keeps it when no Jackson encoding has a Java name equal to the
            // charset name; e.g. UTF-16BE maps to JsonEncoding.UTF16_BE, while ISO-8859-1 finds no
            // match and stays UTF-8.
            JsonEncoding encoding = JsonEncoding.UTF8;
            Charset charset = contentType.getCharSet();
            JsonEncoding[] encodings = JsonEncoding.values();
            int length = encodings.length;
            for (int i = 0; i < length; ++i) {
                JsonEncoding enc = encodings[i];
                if (charset.name().equals(enc.getJavaName())) {
                    encoding = enc;
                    break;
                }
            }
            jsonGenerator = this.mapper.getJsonFactory().createJsonGenerator(outputMessage.getBody(), encoding);
        } else {
            jsonGenerator = this.mapper.getJsonFactory().createJsonGenerator(outputMessage.getBody(), JsonEncoding.UTF8);
        }

        try {
            // When set, the raw text "{} && " goes out ahead of the value, so the body is not
            // plain JSON until a reader strips it.
            if (this.jsonPrefixed) {
                jsonGenerator.writeRaw("{} && ");
            }
            // Only JsonGenerationException is wrapped; other IOExceptions from the body stream
            // leave through the declared throws clause.
            this.mapper.writeValue(jsonGenerator, object);
        } catch (JsonGenerationException ex) {
            throw new HttpMessageNotWritableException("Could not write JSON: " + ex.getMessage(), ex);
        }
    }
}
