// Stand-in for the Facebook SDK 3.x (com.facebook.Response), written from the project's calls:
// the outcome of a Request.
package com.facebook;

public class Response {

    private final String error;

    Response(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return error == null ? "{Response: ok}" : "{Response: error: " + error + "}";
    }
}
