// Stand-in for the AWS token-vending-machine sample client (com.amazonaws.tvmclient.GetTokenRequest),
// written from the project's calls: asks the token service for temporary credentials
// (GET /gettoken?uid=..&timestamp=..&signature=..); the signature is the Base64 HmacSHA256 of the
// timestamp under the device key, so the service can check the caller holds the registered key.
package com.amazonaws.tvmclient;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GetTokenRequest extends Request {

    private final String uid;
    private final String key;

    public GetTokenRequest(String endpoint, boolean useSSL, String uid, String key) {
        super(endpoint, useSSL);
        this.uid = uid;
        this.key = key;
    }

    @Override
    public String buildRequestUrl() {
        String timestamp = timestamp();
        return url("gettoken", "uid=" + encode(uid) + "&timestamp=" + encode(timestamp)
                + "&signature=" + encode(sign(timestamp, key)));
    }

    /** Now, ISO-8601 in UTC. */
    private static String timestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to sign the token request", e);
        }
    }
}
