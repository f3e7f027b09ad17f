// Stand-in for the AWS token-vending-machine sample client (com.amazonaws.tvmclient.AmazonTVMClient),
// written from the project's calls: the token service's address and the preferences the device
// id/key and credentials are kept in, and the HTTP GET that sends one request to the service.
package com.amazonaws.tvmclient;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

public class AmazonTVMClient {

    private static final String LOG_TAG = "AmazonTVMClient";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final SecureRandom random = new SecureRandom();

    /** host[:port][/path] of the token service, without scheme. */
    public final String endpoint;
    public final boolean useSSL;
    public final SharedPreferences sharedPreferences;

    public AmazonTVMClient(SharedPreferences sharedPreferences, String endpoint, boolean useSSL) {
        this.sharedPreferences = sharedPreferences;
        this.endpoint = endpoint;
        this.useSSL = useSSL;
    }

    /** A random 128-bit value as 32 hex digits, used for the device id and key. */
    public static String generateRandomString() {
        return String.format("%032x", new BigInteger(1, randomBytes(16)));
    }

    private static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Sends the request as an HTTP GET and lets the handler turn the status and body into a
     * Response. A request that gets no answer is reported to the handler as status 500 with the
     * error's message as body.
     */
    public static Response processRequest(Request request, ResponseHandler handler) {
        int code;
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.buildRequestUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("GET");
            code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = in == null ? "" : read(in);
        } catch (IOException e) {
            Log.w(LOG_TAG, "Token service request failed", e);
            code = HttpURLConnection.HTTP_INTERNAL_ERROR;
            body = String.valueOf(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return handler.handleResponse(code, body);
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
