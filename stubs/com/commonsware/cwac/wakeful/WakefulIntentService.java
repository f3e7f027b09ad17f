// Stand-in for CWAC WakefulIntentService (com.commonsware.cwac.wakeful.WakefulIntentService),
// written from the project's calls: an IntentService whose work runs while the service holds a
// partial wake lock (when the app has the WAKE_LOCK permission).
package com.commonsware.cwac.wakeful;

import android.Manifest;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

    public WakefulIntentService(String name) {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        PowerManager.WakeLock lock = null;
        if (getPackageManager().checkPermission(Manifest.permission.WAKE_LOCK, getPackageName())
                == PackageManager.PERMISSION_GRANTED) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            lock.acquire();
        }
        try {
            doWakefulWork(intent);
        } finally {
            if (lock != null) {
                lock.release();
            }
        }
    }
}
