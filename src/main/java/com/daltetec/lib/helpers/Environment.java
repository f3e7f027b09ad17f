/*
 * Lazily creates one process-wide holder for values read at runtime. load copies the partner flag
 * and content path from string resources and the screen density from display metrics, and
 * getSplashUrl combines the path and density into a splash image address. Until load runs, the
 * getters return the field defaults, including a density of 320.
 */
package com.daltetec.lib.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

import com.daltetec.lib.StringResources;

/**
 * Data that is determined at runtime but needs to be available for whole lifetime of app.
 */
public final class Environment {

    private static Environment instance = null;
       
    // is this a partner version
    private boolean isPartner = false;
    // AWS bucket path name for content
    private String awsPath = "";
    private boolean pixelDensity = false;
    private int densityDpi = 320;
    
    private Environment() {
        
    }
    
    public static Environment getInstance() {
        if ( instance == null ) {
            instance = new Environment();
        }
        return instance;
    }
    
    public final void load(final Context context) {
        // Boolean.valueOf yields true only for the text true in any letter case; any other
        // resource text gives false.
        isPartner = Boolean.valueOf(context.getString(StringResources.is_partner));
        awsPath = context.getString(StringResources.aws_path);
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        densityDpi = displayMetrics.densityDpi;
    }
    
    public final boolean isPartnerFlag() {
        return isPartner;
    }
    
    public final String getAwsPath() {
        return awsPath;
    }
    
    public static String getSplashUrl() {
        final StringBuilder builder = new StringBuilder();
        builder.append("http://cdn.example/").append(getInstance().awsPath).append("/images/android/");
        String splashName = "splash-xhdpi.png";
        // Only low, medium and high densities get their own file. For example, 240 dpi picks
        // splash-hdpi.png, while 320, 480 or any other value keeps the xhdpi default.
        switch (getInstance().densityDpi) {
        case DisplayMetrics.DENSITY_LOW:
            splashName = "splash-ldpi.png";
            break;
            
        case DisplayMetrics.DENSITY_MEDIUM:
            splashName = "splash-mdpi.png";
            break;

        case DisplayMetrics.DENSITY_HIGH:
            splashName = "splash-hdpi.png";
            break;
        default:
            break;
        }
        builder.append(splashName);
        final String splashUrl = builder.toString();
        return splashUrl;
    }
}
