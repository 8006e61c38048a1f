/*
 * Runs app downloads through one shared instance. download records the app, starts
 * DownloadService, shows a 0% notification and hands a DownloadTask to the executor. The task
 * reports through post, which moves each report onto the main looper, so handleMessage updates the
 * notification and calls the app's listeners on the main thread. For a finished file it logs
 * downloadFinished, hands the app to AppChangedReceiver and opens the package installer. For a
 * failed download it cancels the notification.
 */
package com.brarofen.ads.sdk.loader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarofen.ads.sdk.AppChangedReceiver;
import com.brarofen.ads.sdk.AppWallActivity;
import com.brarofen.ads.sdk.DownloadService;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.notification.InstallNotifier;
import com.brarofen.ads.sdk.utils.PoolExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Downloads ad apps to files, one notification under each app's id, and opens the package
 * installer when a file is complete. Listeners are told on the main thread.
 */
public class DownloadManager implements Handler.Callback {
  /**
   * The codes that post sends. handleMessage treats any code other than MSG_PROGRESS as finished.
   */
  static final int MSG_PROGRESS = 1;
  static final int MSG_FINISHED = 2;

  private static DownloadManager instance;
  /**
   * The application context, so the singleton keeps no Activity alive.
   */
  private static Context appContext;

  /**
   * App id to the app of each download still running.
   */
  public final Map downloads = new HashMap();
  /**
   * App id to every app handed to download, so a notification can open it later.
   */
  private final Map apps = new HashMap();
  /**
   * Maps an app id to the listeners of that app. addListener fills it, and each progress or finish
   * message reads it.
   */
  private final Map listeners = new HashMap();
  /**
   * Bound to the main looper with this object as its callback, so reports from download threads
   * reach handleMessage on the main thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper(), this);
  private final PoolExecutor executor = new PoolExecutor(2, 60000L, "ads-download");

  public interface DownloadListener {
    void onProgress(AppInfo appInfo, int percent);

    /**
     * The file is null when the download failed.
     */
    void onFinished(AppInfo appInfo, File file);
  }

  /**
   * Synchronized so that two threads making the first call cannot create two instances.
   */
  public static synchronized DownloadManager getInstance() {
    if (instance == null) {
      instance = new DownloadManager();
    }
    return instance;
  }

  public static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  public AppInfo getAppInfo(int id) {
    return (AppInfo) apps.get(id);
  }

  public void addListener(AppInfo appInfo, DownloadListener listener) {
    List list = (List) listeners.get(appInfo.id);
    if (list == null) {
      list = new ArrayList();
      listeners.put(appInfo.id, list);
    }
    // A listener that is added twice for the same app is kept only once.
    if (!list.contains(listener)) {
      list.add(listener);
    }
  }

  /**
   * Starts the download unless one of the same app is running.
   */
  public void download(Context context, AppInfo appInfo) {
    // Sets appContext on every call, so download works even if init was never called.
    init(context);
    // downloads holds only running apps. A repeat call returns here until handleMessage removes
    // the app, and after that the app can be downloaded again.
    if (downloads.containsKey(appInfo.id)) {
      return;
    }
    apps.put(appInfo.id, appInfo);
    downloads.put(appInfo.id, appInfo);
    appContext.startService(new Intent(appContext, DownloadService.class));
    showProgress(appInfo, 0);
    // getExternalFilesDir returns null when external storage is unavailable. In that case the
    // internal files directory is used.
    File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    if (dir == null) {
      dir = appContext.getFilesDir();
    }
    // The file is named after the package, so downloading the same app again writes over the
    // earlier file.
    executor.execute(new DownloadTask(this, appInfo, new File(dir, appInfo.packageName + ".apk")));
  }

  /**
   * Called on the download's thread.
   */
  void post(int what, AppInfo appInfo, int percent, File file) {
    // arg1 carries the percent, and obj is an array of the app and then the file, which
    // handleMessage unpacks in that order.
    handler.obtainMessage(what, percent, 0, new Object[] {appInfo, file}).sendToTarget();
  }

  @Override
  public boolean handleMessage(Message msg) {
    AppInfo appInfo = (AppInfo) ((Object[]) msg.obj)[0];
    File file = (File) ((Object[]) msg.obj)[1];
    // The list is null when no listener was added for this app, and then both loops below do
    // nothing.
    List list = (List) listeners.get(appInfo.id);
    if (msg.what == MSG_PROGRESS) {
      showProgress(appInfo, msg.arg1);
      for (Iterator it = list == null ? null : list.iterator(); it != null && it.hasNext();) {
        ((DownloadListener) it.next()).onProgress(appInfo, msg.arg1);
      }
      return true;
    }
    // Removed before the listeners run, so a listener that calls download again for this app
    // starts a new download.
    downloads.remove(appInfo.id);
    if (file == null) {
      getNotificationManager().cancel(appInfo.id);
    } else {
      // At 100, showProgress switches to the done icon and makes the notification dismissable.
      showProgress(appInfo, 100);
      LogHelper.logAd(appContext, appInfo, null, null, LogHelper.AdAction.downloadFinished, null);
      AppChangedReceiver.putPendingApp(appInfo);
    }
    for (Iterator it = list == null ? null : list.iterator(); it != null && it.hasNext();) {
      ((DownloadListener) it.next()).onFinished(appInfo, file);
    }
    if (file != null) {
      Intent install = new Intent(Intent.ACTION_VIEW);
      install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
      // Needed because appContext is not an Activity.
      install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      appContext.startActivity(install);
    }
    return true;
  }

  private void showProgress(AppInfo appInfo, int percent) {
    Intent intent = new Intent(appContext, AppWallActivity.class);
    intent.setAction("show_ads_detail");
    // Only the app id is put in the intent. The AppInfo stays in apps, where getAppInfo finds it
    // by that id.
    intent.putExtra("bidId", appInfo.id);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // The notification stays ongoing below 100%, so a running download cannot be swiped away. The
    // app id is used as the request code, so each app gets its own PendingIntent and
    // FLAG_UPDATE_CURRENT does not overwrite another app's extras.
    Notification notification = InstallNotifier.newBuilder(appContext)
        .setSmallIcon(percent < 100 ? android.R.drawable.stat_sys_download
            : android.R.drawable.stat_sys_download_done)
        .setContentTitle(appInfo.title)
        .setContentText(percent + "%")
        .setProgress(100, percent, false)
        .setOngoing(percent < 100)
        .setContentIntent(PendingIntent.getActivity(appContext, appInfo.id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
        .build();
    // Posting under the same app id replaces that app's earlier notification instead of adding a
    // new one.
    getNotificationManager().notify(appInfo.id, notification);
  }

  private NotificationManager getNotificationManager() {
    return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
  }
}
