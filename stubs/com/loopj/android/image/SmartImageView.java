// Stand-in for android-smart-image-view (com.loopj.android.image.SmartImageView), written from the
// project's calls: an ImageView that loads its picture from a URL on a background thread.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {

    private static final int LOADING_THREADS = 4;
    private static final ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS);

    private SmartImageTask currentTask;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null);
    }

    /**
     * Loads the image at url (from the cache when it holds it) and shows it. The listener is
     * called on the UI thread when loading ends, also when it failed; a later setImageUrl on the
     * same view cancels this one.
     */
    public void setImageUrl(String url, SmartImageTask.OnCompleteListener completeListener) {
        if (currentTask != null) {
            currentTask.cancel();
        }
        currentTask = new SmartImageTask(getContext(), url, this, completeListener);
        threadPool.execute(currentTask);
    }

    /** Called on the UI thread by a task that was not cancelled. */
    void onTaskComplete(SmartImageTask task, Bitmap bitmap) {
        if (task != currentTask) {
            return;
        }
        currentTask = null;
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }
}
