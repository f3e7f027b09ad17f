// Stand-in for the AWS token-vending-machine sample client (com.amazonaws.tvmclient.ResponseHandler),
// written from the project's calls: turns the service's status and body into a Response.
package com.amazonaws.tvmclient;

public class ResponseHandler {

    public Response handleResponse(int responseCode, String responseBody) {
        return new Response(responseCode, responseBody);
    }
}
