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
	    private com.amazonaws.services.s3.a_2 s3Client = null;
	    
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
	    public final com.amazonaws.services.s3.a_2 getS3Client() {
	        getCredentials();
	        return s3Client;
	    }
	    
	    
	    private com.amazonaws.g.h getCredentials() {

	        com.amazonaws.g.h creds = com.amazonaws.g.h.a;
	        if (com.amazonaws.g.a_2.a(prefs)){
	            synchronized (this) {
	                if (com.amazonaws.g.a_2.a(prefs)) {
	                    Log.i("AmazonClientManager", "Credentials were expired.");
	                    com.amazonaws.g.b_2 cip = new com.amazonaws.g.b_2(prefs, AwsConfig.getInstance().getTokenServiceUrl(), AwsConfig.getInstance().useSsl());

	                    // First check if the device has been registered
	                    creds = com.amazonaws.g.h.a;
	                    String disUD = com.amazonaws.g.a_2.a(cip.c_3, "AWS_DEVICE_UID");
	                    String disDK = null;
	                    if (disUD == null){
	                        disUD = com.amazonaws.g.b_2.a();
	                        disDK = com.amazonaws.g.b_2.a();
	                        com.amazonaws.g.f disReq = new com.amazonaws.g.f(cip.a,cip.b,disUD,disDK);
	                        creds = com.amazonaws.g.b_2.a(disReq, new com.amazonaws.g.i());
	                        if (creds.e()){
	                            com.amazonaws.g.a_2.a(cip.c_3, "AWS_DEVICE_UID", disUD);
	                            com.amazonaws.g.a_2.a(cip.c_3, "AWS_DEVICE_KEY", disDK);
	                        }
	                    }
	                    if (creds.e()){
	                        // Get token
	                        disUD = com.amazonaws.g.a_2.a(cip.c_3, "AWS_DEVICE_UID");
	                        disDK = com.amazonaws.g.a_2.a(cip.c_3, "AWS_DEVICE_KEY");
	                        com.amazonaws.g.c_2 disReq = new com.amazonaws.g.c_2(cip.a, cip.b, disUD, disDK);
	                        creds = (com.amazonaws.g.d_2) com.amazonaws.g.b_2.a(disReq, new com.amazonaws.g.e(disDK));
	                        if (creds.e()){
	                            com.amazonaws.g.a_2.a(cip.c_3, "AWS_ACCESS_KEY", ((com.amazonaws.g.d_2) creds).a());
	                            com.amazonaws.g.a_2.a(cip.c_3, "AWS_SECRET_KEY", ((com.amazonaws.g.d_2) creds).b());
	                            com.amazonaws.g.a_2.a(cip.c_3, "AWS_SECURITY_TOKEN", ((com.amazonaws.g.d_2) creds).c());
	                            com.amazonaws.g.a_2.a(cip.c_3, "AWS_EXPIRATION_DATE", ((com.amazonaws.g.d_2) creds).d());
	                        }
	                    }
	                    if (creds.e()){
	                        Log.i("AmazonClientManager", "Creating New Credentials.");
	                        refreshCredentials();
	                    }
	                }
	            }
	        } 
	        else if (s3Client == null) {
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
	        return creds;
	    }
	    
	    /**
	     * <p>
	     * Create new AWS credentials.
	     * </p>
	     */
	    private void refreshCredentials() {

	        final SharedPreferences prefs = this.prefs;

	        String accessKey = com.amazonaws.g.a_2.a(prefs, "AWS_ACCESS_KEY");
	        String secretKey = com.amazonaws.g.a_2.a(prefs, "AWS_SECRET_KEY");
	        String sessionToken = com.amazonaws.g.a_2.a(prefs, "AWS_SECURITY_TOKEN");

	        com.amazonaws.a.g credentials = new com.amazonaws.a.g(accessKey, secretKey, sessionToken);

	        // Set the region to US_West_2
	        com.amazonaws.e.d_2 region = com.amazonaws.e.d_2.US_WEST_2;
	        com.amazonaws.e.c_2.a(region.a());

	        s3Client = new com.amazonaws.services.s3.a_2(credentials);

	        // Set the endpoint for the service
	        final String Service_Endpoint = "s3.amazonaws.com";
	        s3Client.a(Service_Endpoint);

	    }
}
