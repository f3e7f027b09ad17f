// Stand-in for the AWS token-vending-machine sample client
// (com.amazonaws.tvmclient.RegisterDeviceRequest), written from the project's calls: registers the
// device id and its key with the token service (GET /registerdevice?uid=..&key=..).
package com.amazonaws.tvmclient;

public class RegisterDeviceRequest extends Request {

    private final String uid;
    private final String key;

    public RegisterDeviceRequest(String endpoint, boolean useSSL, String uid, String key) {
        super(endpoint, useSSL);
        this.uid = uid;
        this.key = key;
    }

    @Override
    public String buildRequestUrl() {
        return url("registerdevice", "uid=" + encode(uid) + "&key=" + encode(key));
    }
}
