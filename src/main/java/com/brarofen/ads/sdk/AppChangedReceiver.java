/*
 * Follows up on apps recorded before install. putPendingApp keeps a copy of each app keyed by
 * package name. When a package-added broadcast names one of them, onReceive loads its icon and
 * starts a delayed install notification. It then cancels the notification with the app's id, drops
 * the pending entry and logs an installed event.
 */
package com.brarofen.ads.sdk;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

public class AppChangedReceiver extends BroadcastReceiver {
  /**
   * Static, so it is shared by every receiver instance in the process; a second put for the same
   * package replaces the first.
   */
  private static Map<String, AppInfo> pendingApps = new HashMap<String, AppInfo>();

  public static void putPendingApp(AppInfo info) {
    // 缓存副本
    pendingApps.put(info.packageName, AppInfo.copy(info));
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Other actions, and packages with no pending entry, are ignored.
    if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
      String pkgName = intent.getData().getSchemeSpecificPart();
      AppInfo pendingApp = pendingApps.get(pkgName);
      if (pendingApp != null) {
        Bitmap bitmap = null;
        try {
          bitmap =
              AppInfo.toBitmap(context.getPackageManager().getApplicationIcon(pendingApp.packageName), 0, 0);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
        // If the icon lookup failed, no install notification is shown, but the cancel, removal and
        // logging below still run.
        if (bitmap != null) {
          new InstallNotificationThread(this, pendingApp, bitmap, context).start();
        }

        // 清除通知
        ((NotificationManager) context.getApplicationContext().getSystemService(
            Context.NOTIFICATION_SERVICE)).cancel(pendingApp.id);
        // 监测安装完成
        pendingApps.remove(pkgName);
        LogHelper.logAd(context, pendingApp, null, null, LogHelper.AdAction.installed, null);
      }
    }
  }
}
