// Stand-in for android-smart-image-view (com.loopj.android.image.SmartImageTask), written from the
// project's calls: fetches one image URL (HttpURLConnection), caches it and decodes it, then hands
// the bitmap to its view on the UI thread.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one URL's bitmap on a worker thread, first from WebImageCache, else by an HTTP GET that
 * must answer 200, caching only bytes that decode; the result, null on any failure, is posted to
 * the main looper, where a task not cancelled hands it to its view and then to the listener.
 */
public class SmartImageTask implements Runnable {

    /** Told when a load has ended; the view is the one the load was for. */
    public static abstract class OnCompleteListener {
        public abstract void onComplete(SmartImageView view);
    }

    private static final String TAG = "SmartImageTask";
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final WebImageCache cache;
    private final String url;
    private final SmartImageView view;
    private final OnCompleteListener completeListener;
    private volatile boolean cancelled;

    SmartImageTask(Context context, String url, SmartImageView view, OnCompleteListener completeListener) {
        this.cache = new WebImageCache(context);
        this.url = url;
        this.view = view;
        this.completeListener = completeListener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        final Bitmap bitmap = load();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                view.onTaskComplete(SmartImageTask.this, bitmap);
                if (completeListener != null) {
                    completeListener.onComplete(view);
                }
            }
        });
    }

    private Bitmap load() {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = cache.get(url);
        if (bitmap != null || cancelled) {
            return bitmap;
        }
        try {
            byte[] data = fetch(url);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                cache.put(url, data, bitmap);
            }
        } catch (IOException e) {
            Log.w(TAG, "Unable to load " + url, e);
        }
        return bitmap;
    }

    private static byte[] fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
