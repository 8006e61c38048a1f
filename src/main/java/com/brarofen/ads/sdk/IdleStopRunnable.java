/*
 * One idle check for DownloadService: it reads how many downloads DownloadManager holds and stops
 * the service when the count is zero.
 */
package com.brarofen.ads.sdk;

import android.util.Log;

import com.brarofen.ads.sdk.loader.DownloadManager;

class IdleStopRunnable implements Runnable {
  final DownloadService service;

  IdleStopRunnable(DownloadService svc) {
    service = svc;
  }

  @Override
  public void run() {
    int count = DownloadManager.getInstance().downloads.size();
    Log.d(DownloadService.TAG, "download-map count: " + count);
    if (count == 0) {
      service.stopSelf();
    }
  }
}
