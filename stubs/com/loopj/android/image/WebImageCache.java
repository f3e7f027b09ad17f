// Stand-in for android-smart-image-view (com.loopj.android.image.WebImageCache), written from the
// project's calls: images by URL, in memory and as the fetched bytes in the app's cache directory.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

public class WebImageCache {

    private static final String TAG = "WebImageCache";
    private static final String DISK_CACHE_DIR = "web_image_cache";

    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache =
            new ConcurrentHashMap<String, SoftReference<Bitmap>>();

    private final File diskCacheDir;

    public WebImageCache(Context context) {
        diskCacheDir = new File(context.getApplicationContext().getCacheDir(), DISK_CACHE_DIR);
    }

    public Bitmap get(String url) {
        SoftReference<Bitmap> ref = memoryCache.get(url);
        Bitmap bitmap = ref == null ? null : ref.get();
        if (bitmap == null) {
            File file = fileFor(url);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
                }
            }
        }
        return bitmap;
    }

    /**
     * Unlike the library's WebImageCache, which compresses the bitmap to PNG and writes it on a
     * separate writer thread, this stub writes the fetched bytes unchanged on the calling thread.
     */
    void put(String url, byte[] data, Bitmap bitmap) {
        memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
        if (!diskCacheDir.isDirectory() && !diskCacheDir.mkdirs()) {
            return;
        }
        File file = fileFor(url);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Unable to cache " + url, e);
            file.delete();
        }
    }

    /** Empties the memory cache and deletes the cached files. */
    public void clear() {
        memoryCache.clear();
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private File fileFor(String url) {
        try {
            // The library names cache files by replacing URL punctuation with plus signs, while
            // this stub uses the hex SHA-1 of the URL.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(diskCacheDir, name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
