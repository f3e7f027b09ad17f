// Stand-in for the AWS token-vending-machine sample client
// (com.amazonaws.tvmclient.AmazonSharedPreferencesWrapper), written from the project's calls:
// keeps the device id/key and the temporary credentials in SharedPreferences.
package com.amazonaws.tvmclient;

import android.content.SharedPreferences;

public class AmazonSharedPreferencesWrapper {

    static final String AWS_ACCESS_KEY = "AWS_ACCESS_KEY";
    static final String AWS_EXPIRATION_DATE = "AWS_EXPIRATION_DATE";

    /** Credentials count as expired this long before their expiration date. */
    private static final long EXPIRY_MARGIN_MILLIS = 15 * 60 * 1000L;

    /**
     * True when no access key is stored, or the stored expiration date (epoch millis) is missing,
     * unreadable or less than 15 minutes away.
     */
    public static boolean areCredentialsExpired(SharedPreferences sharedPreferences) {
        if (getValueFromSharedPreferences(sharedPreferences, AWS_ACCESS_KEY) == null) {
            return true;
        }
        String expiration = getValueFromSharedPreferences(sharedPreferences, AWS_EXPIRATION_DATE);
        if (expiration == null) {
            return true;
        }
        try {
            return System.currentTimeMillis() + EXPIRY_MARGIN_MILLIS >= Long.parseLong(expiration.trim());
        } catch (NumberFormatException e) {
            return true;
        }
    }

    public static String getValueFromSharedPreferences(SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getString(key, null);
    }

    public static void storeValueInSharedPreferences(SharedPreferences sharedPreferences, String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
