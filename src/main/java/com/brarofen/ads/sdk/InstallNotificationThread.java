/*
 * Background thread that waits 1.5 seconds and then shows an install notification with the app's
 * title, package name and icon.
 */
package com.brarofen.ads.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.notification.InstallNotifier;

class InstallNotificationThread extends Thread {
  final AppChangedReceiver receiver;
  final AppInfo info;
  final Bitmap bitmap;
  final Context context;

  InstallNotificationThread(AppChangedReceiver receiver,
                            AppInfo info,
                            Bitmap bitmap, Context context) {
    this.receiver = receiver;
    this.info = info;
    this.bitmap = bitmap;
    this.context = context;
  }

  @Override
  public void run() {
    try {
      // An interrupt only cuts the wait short; the notification is still shown.
      Thread.sleep(1500L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    InstallNotifier.showNotification(info.title, info.packageName, bitmap, -1, null, context, true);
  }
}
