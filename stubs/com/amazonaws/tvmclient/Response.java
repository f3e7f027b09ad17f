// Stand-in for the AWS token-vending-machine sample client (com.amazonaws.tvmclient.Response),
// written from the project's calls: the token service's HTTP status and message.
package com.amazonaws.tvmclient;

public class Response {

    /** A response that counts as successful, for callers that have nothing to send. */
    public static final Response SUCCESSFUL = new Response(200, "successful");

    private final int responseCode;
    private final String responseMessage;

    public Response(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public boolean requestWasSuccessful() {
        return responseCode == 200;
    }
}
