/*
 * Builds and posts the SDK's install notifications: newBuilder supplies a Notification.Builder,
 * creating the low-importance channel on Android O and later, and showNotification fills it with
 * the title, icon and installed-app text, attaches a tap intent when one can be found and posts it
 * under the given or package-derived id.
 */
package com.brarofen.ads.sdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.brarofen.ads.sdk.utils.ResourceUtil;

/**
 * Notifications of the SDK, on its one channel.
 */
public class InstallNotifier {
  static final String CHANNEL_ID = "wdj_ads";

  public static Notification.Builder newBuilder(Context context) {
    // Before Android O channels don't exist, so the plain builder is used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return new Notification.Builder(context);
    }
    NotificationManager manager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Creating a channel that already exists is allowed, so this runs on every call.
    manager.createNotificationChannel(
        new NotificationChannel(CHANNEL_ID, "Apps", NotificationManager.IMPORTANCE_LOW));
    return new Notification.Builder(context, CHANNEL_ID);
  }

  /**
   * Tells that the app was installed. An id of -1 takes the package's hash, and a null intent
   * opens the installed app.
   */
  public static void showNotification(String title, String packageName, Bitmap icon, int id,
      Intent intent, Context context, boolean autoCancel) {
    ResourceUtil.init(context);
    if (intent == null) {
      // Stays null when the package has no launcher activity; then the notification gets no
      // content intent.
      intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
    Notification.Builder builder = newBuilder(context)
        .setSmallIcon(android.R.drawable.stat_sys_download_done)
        .setLargeIcon(icon)
        .setContentTitle(title)
        .setContentText(context.getString(ResourceUtil.getStringId("wdj_app_installed")))
        .setAutoCancel(autoCancel);
    if (intent != null) {
      builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
          PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
        .notify(id == -1 ? packageName.hashCode() : id, builder.build());
  }
}
