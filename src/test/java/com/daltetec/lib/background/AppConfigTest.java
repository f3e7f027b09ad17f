package com.daltetec.lib.background;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.daltetec.lib.AppHost;
import com.daltetec.lib.helpers.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings after the config file is loaded at the start: a value the file holds replaces the
 * setting, one it holds none of leaves it, and a value in the "app_config" preferences stands over
 * the built-in settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	@Test
	public void downloadedValuesReplaceOnlyWhatTheyHold() throws Exception {
		AppHost host = AppHost.start();
		try {
			host.app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
					.putString(AppConfig.incidentsCacheDuration, "1000")
					.putString(AppConfig.videoIconsUrl, "/custom/icons/").commit();
			host.backend.setConfigValue(AppConfig.incidentsCacheDuration, 120000);
			host.backend.setConfigValue(AppConfig.videosCacheDuration, null);
			host.startMain();

			AppConfig config = AppConfig.getInstance();
			assertEquals("the file's value", Long.valueOf(120000), config.getLong(AppConfig.incidentsCacheDuration));
			assertEquals("the built-in setting", Long.valueOf(3600000), config.getLong(AppConfig.videosCacheDuration));
			assertEquals("the preference", host.backend.getBaseUrl() + "/custom/icons/", config.getString(AppConfig.videoIconsUrl));
		} finally {
			host.stop();
		}
	}
}
