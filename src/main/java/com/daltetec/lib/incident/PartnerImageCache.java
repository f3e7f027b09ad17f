package com.daltetec.lib.incident;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The partner splash image, kept in the app's private files once {@link BitmapLoader} has
 * downloaded it, so later launches show it without a download.
 */
public final class PartnerImageCache {

	private static final String FILE_NAME = "partner_splash.png";

	/**
	 * The cache file in the app's files directory; it may not exist yet.
	 */
	static File cacheFile(final Context context) {
		return new File(context.getFilesDir(), FILE_NAME);
	}

	/**
	 * True when a downloaded image is stored.
	 */
	public static boolean isCached(final Activity activity) {
		final File file = cacheFile(activity);
		return file.isFile() && file.length() > 0;
	}

	/**
	 * Decodes the stored image; null when nothing is stored or the file is not an image.
	 */
	public static Bitmap loadBitmap(final Activity activity) {
		final File file = cacheFile(activity);
		if (!file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
