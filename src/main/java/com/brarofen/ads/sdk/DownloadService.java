/*
 * Started service with no binding that stops itself when no downloads remain. onCreate submits one
 * idle check to an executor throttled to 3000 ms, and onDestroy shuts down that executor's worker
 * thread.
 */
package com.brarofen.ads.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class DownloadService extends Service {
  static final String TAG = DownloadService.class.getSimpleName();

  private Runnable idleCheckTask = new IdleStopRunnable(this);
  private ThrottledExecutor executor = new ThrottledExecutor(3000l);

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    Log.d(TAG, "download service created.");
    executor.submit(idleCheckTask);
  }

  @Override
  public void onDestroy() {
    Log.d(TAG, "download service destroyed.");
    executor.shutdown();
  }
}
