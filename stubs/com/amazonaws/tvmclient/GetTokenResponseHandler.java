// Stand-in for the AWS token-vending-machine sample client
// (com.amazonaws.tvmclient.GetTokenResponseHandler), written from the project's calls: reads the
// credentials from the token service's JSON answer
// {"accessKey","secretKey","securityToken","expirationDate"}; any other answer is a failure.
package com.amazonaws.tvmclient;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTokenResponseHandler extends ResponseHandler {

    /**
     * @param key the device key the request was signed with; the service answers in plain JSON,
     *            so reading the answer does not need it.
     */
    public GetTokenResponseHandler(String key) {
    }

    @Override
    public Response handleResponse(int responseCode, String responseBody) {
        if (responseCode != 200) {
            return new GetTokenResponse(responseCode, responseBody);
        }
        try {
            JSONObject json = new JSONObject(responseBody);
            return new GetTokenResponse(responseCode, null, json.getString("accessKey"),
                    json.getString("secretKey"), json.getString("securityToken"),
                    json.getString("expirationDate"));
        } catch (JSONException e) {
            return new GetTokenResponse(500, "Unreadable token response: " + e.getMessage());
        }
    }
}
