/*
 * Downloads the remote configuration file for this app and applies it. The constructor captures
 * the version code, package name and aws_path string from the Context. loadDataFromNetwork builds
 * the feed URL from those values with AppConfig.buildFeedUrl, and fetches it through the Spring
 * RestTemplate. It then saves the result into AppConfig before returning it. ConfigFileCacheEntry
 * uses cacheKey and cacheDuration to cache the result.
 */
package com.daltetec.lib.requests;

import android.content.Context;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.StringResources;
import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.incident.AppVersion;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.ConfigFile;

import java.net.URI;
import java.net.URISyntaxException;

public final class ConfigFileRequest extends SpringAndroidSpiceRequest {

    private Integer versionCode;
    private String packageName;
    private String awsPath;

    public ConfigFileRequest(Context context) {
        super(ConfigFile.class);

        versionCode = AppVersion.getVersionCode(context);

        packageName = context.getPackageName();

        awsPath = context.getString(StringResources.aws_path);
    }

    public static long cacheDuration() {
        // 1000 × 60 × 60 × 24 = 86,400,000 milliseconds.
        return 1000 * 60 * 60 * 24; // 1 day
    }

    @Override
    public final Object loadDataFromNetwork() throws URISyntaxException {

        URI feedUrl = new URI(AppConfig.buildFeedUrl(awsPath, packageName, versionCode.intValue()));
        ConfigFile configFile = getRestTemplate().getForObject(feedUrl, ConfigFile.class);

        // Saving the config is a side effect of the load; later AppConfig reads see the new values
        // as soon as this returns.
        AppConfig.getInstance().saveConfig(configFile);

        TNLog.info("Config Downloaded & Set::" + configFile.toString());

        return configFile;
    }

    public String cacheKey() {
        // The key includes the version code, so an app with a different version code never reuses
        // this cached config. For example, version 42 gives "configfile.v.42".
        return "configfile.v." + versionCode;
    }

}
