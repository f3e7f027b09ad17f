/*
 * Builds an S3 client from temporary credentials that come from a token service and are cached in
 * SharedPreferences. Every call to getS3Client runs getCredentials. If the stored credentials are
 * expired, it registers the device when no device id is stored, requests a token, saves the
 * returned values and rebuilds the client. If they are still valid, it builds the client only when
 * none exists. Both paths use double-checked locking on this instance, and refreshCredentials
 * reads the credentials back from preferences, so it must run after they are stored.
 */
package com.daltetec.lib.incident;

import android.content.SharedPreferences;
import android.util.Log;

public final class S3CredentialsManager {
/**
	     * The prefs
	     */
	    private SharedPreferences prefs = null;
	    /**
	     * The S3 client.
	     */
	    private com.amazonaws.services.s3.AmazonS3Client s3Client = null;
	    
	    /**
		 * Instantiates a new amazon client manager.
		 * 
	     * @param prefs
	     *            the prefs
	     */
	    public S3CredentialsManager(final SharedPreferences prefs) {

	        this.prefs = prefs;
	        

	    }
	    /**
	     * <p>
	     * Returns the S3 client to access Amazon S3.
	     * </p>
	     * 
	     * @return the S3 client to access Amazon S3
	     */
	    public final com.amazonaws.services.s3.AmazonS3Client getS3Client() {
	        // The Response is ignored here. If registration or the token request failed, the
	        // returned client may be null or still hold older credentials.
	        getCredentials();
	        return s3Client;
	    }
	    
	    
	    private com.amazonaws.tvmclient.Response getCredentials() {

	        com.amazonaws.tvmclient.Response creds = com.amazonaws.tvmclient.Response.SUCCESSFUL;
	        if (com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.areCredentialsExpired(prefs)){
	            synchronized (this) {
	                // The expiry is checked again under the lock, so a thread that waited while
	                // another refreshed does not repeat the requests.
	                if (com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.areCredentialsExpired(prefs)) {
	                    Log.i("AmazonClientManager", "Credentials were expired.");
	                    com.amazonaws.tvmclient.AmazonTVMClient cip = new com.amazonaws.tvmclient.AmazonTVMClient(prefs, AwsConfig.getInstance().getTokenServiceUrl(), AwsConfig.getInstance().useSsl());

	                    // First check if the device has been registered
	                    creds = com.amazonaws.tvmclient.Response.SUCCESSFUL;
	                    // A stored device id means registration has already happened; only a
	                    // missing id leads to a new random id and key.
	                    String disUD = com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.getValueFromSharedPreferences(cip.sharedPreferences, "AWS_DEVICE_UID");
	                    String disDK = null;
	                    if (disUD == null){
	                        disUD = com.amazonaws.tvmclient.AmazonTVMClient.generateRandomString();
	                        disDK = com.amazonaws.tvmclient.AmazonTVMClient.generateRandomString();
	                        com.amazonaws.tvmclient.RegisterDeviceRequest disReq = new com.amazonaws.tvmclient.RegisterDeviceRequest(cip.endpoint,cip.useSSL,disUD,disDK);
	                        creds = com.amazonaws.tvmclient.AmazonTVMClient.processRequest(disReq, new com.amazonaws.tvmclient.ResponseHandler());
	                        // The id and key are saved only on success, so after a failed attempt
	                        // the id stays absent and registration runs again on the next expired
	                        // call.
	                        if (creds.requestWasSuccessful()){
	                            com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.storeValueInSharedPreferences(cip.sharedPreferences, "AWS_DEVICE_UID", disUD);
	                            com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.storeValueInSharedPreferences(cip.sharedPreferences, "AWS_DEVICE_KEY", disDK);
	                        }
	                    }
	                    if (creds.requestWasSuccessful()){
	                        // Get token
	                        disUD = com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.getValueFromSharedPreferences(cip.sharedPreferences, "AWS_DEVICE_UID");
	                        disDK = com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.getValueFromSharedPreferences(cip.sharedPreferences, "AWS_DEVICE_KEY");
	                        com.amazonaws.tvmclient.GetTokenRequest disReq = new com.amazonaws.tvmclient.GetTokenRequest(cip.endpoint, cip.useSSL, disUD, disDK);
	                        // This cast requires processRequest to return a GetTokenResponse when
	                        // given this handler, which is built with the stored device key.
	                        creds = (com.amazonaws.tvmclient.GetTokenResponse) com.amazonaws.tvmclient.AmazonTVMClient.processRequest(disReq, new com.amazonaws.tvmclient.GetTokenResponseHandler(disDK));
	                        if (creds.requestWasSuccessful()){
	                            // All four values are written before refreshCredentials reads
	                            // three of them back.
	                            com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.storeValueInSharedPreferences(cip.sharedPreferences, "AWS_ACCESS_KEY", ((com.amazonaws.tvmclient.GetTokenResponse) creds).getAccessKey());
	                            com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.storeValueInSharedPreferences(cip.sharedPreferences, "AWS_SECRET_KEY", ((com.amazonaws.tvmclient.GetTokenResponse) creds).getSecretKey());
	                            com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.storeValueInSharedPreferences(cip.sharedPreferences, "AWS_SECURITY_TOKEN", ((com.amazonaws.tvmclient.GetTokenResponse) creds).getSecurityToken());
	                            com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.storeValueInSharedPreferences(cip.sharedPreferences, "AWS_EXPIRATION_DATE", ((com.amazonaws.tvmclient.GetTokenResponse) creds).getExpirationDate());
	                        }
	                    }
	                    if (creds.requestWasSuccessful()){
	                        Log.i("AmazonClientManager", "Creating New Credentials.");
	                        refreshCredentials();
	                    }
	                }
	            }
	        } 
	        else if (s3Client == null) {
	            // The stored credentials are still valid but no client exists yet, as when a new
	            // instance starts while unexpired credentials are already saved.
	            synchronized (this) {
	                // Double check to ensure that another thread has not
	                // created the clients while this thread was waiting
	                // for the lock.
	                if (s3Client == null) {
	                    Log.i("AmazonClientManager", "Creating New Credentials.");
	                    refreshCredentials();
	                }
	            }
	        }
	        // This is SUCCESSFUL unless a registration or token request in this call failed, in
	        // which case that failing response is returned.
	        return creds;
	    }
	    
	    /**
	     * <p>
	     * Create new AWS credentials.
	     * </p>
	     */
	    private void refreshCredentials() {

	        final SharedPreferences prefs = this.prefs;

	        // These values are read from the same keys getCredentials writes, and together they
	        // form the session credentials.
	        String accessKey = com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.getValueFromSharedPreferences(prefs, "AWS_ACCESS_KEY");
	        String secretKey = com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.getValueFromSharedPreferences(prefs, "AWS_SECRET_KEY");
	        String sessionToken = com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper.getValueFromSharedPreferences(prefs, "AWS_SECURITY_TOKEN");

	        com.amazonaws.auth.BasicSessionCredentials credentials = new com.amazonaws.auth.BasicSessionCredentials(accessKey, secretKey, sessionToken);

	        // Set the region to US_West_2
	        com.amazonaws.regions.Regions region = com.amazonaws.regions.Regions.US_WEST_2;
	        com.amazonaws.regions.RegionUtils.getRegion(region.getName());

	        // Each refresh builds a new client and replaces the field, so the endpoint and
	        // path-style options below have to be applied again every time.
	        s3Client = new com.amazonaws.services.s3.AmazonS3Client(credentials);

	        // Set the endpoint for the service (url_s3 of the server config); path-style, as it may be a host or IP
	        final String Service_Endpoint = com.daltetec.lib.helpers.AppConfig.getInstance().getString("url_s3");
	        s3Client.setEndpoint(Service_Endpoint);
	        s3Client.setS3ClientOptions(new com.amazonaws.services.s3.S3ClientOptions().withPathStyleAccess(true));

	    }
}
