// Stand-in for the AWS token-vending-machine sample client
// (com.amazonaws.tvmclient.GetTokenResponse), written from the project's calls: the temporary
// credentials the token service handed out (all null when the request failed).
package com.amazonaws.tvmclient;

public class GetTokenResponse extends Response {

    private final String accessKey;
    private final String secretKey;
    private final String securityToken;
    private final String expirationDate;

    public GetTokenResponse(int responseCode, String responseMessage) {
        this(responseCode, responseMessage, null, null, null, null);
    }

    public GetTokenResponse(int responseCode, String responseMessage, String accessKey,
            String secretKey, String securityToken, String expirationDate) {
        super(responseCode, responseMessage);
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.securityToken = securityToken;
        this.expirationDate = expirationDate;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /** Epoch millis, as a string. */
    public String getExpirationDate() {
        return expirationDate;
    }
}
