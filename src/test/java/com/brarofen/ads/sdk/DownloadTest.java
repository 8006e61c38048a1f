/*
 * Robolectric tests of app downloads through DownloadManager and DownloadService. A download
 * started from the detail screen is followed through its listener callbacks, the saved file, the
 * installer intent, the notification and its tap, the service stopping itself, and
 * AppChangedReceiver's handling of package installs; a download that fails must leave nothing
 * behind. The listener fields collect every progress percent and finished file for the waits.
 */
package com.brarofen.ads.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.DownloadManager;
import com.brarofen.ads.sdk.log.LogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AdsTestSupport {
  final List<Integer> progress = new ArrayList<Integer>();
  final List<File> finished = new ArrayList<File>();

  final DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
    @Override
    public void onProgress(AppInfo appInfo, int percent) {
      progress.add(percent);
    }

    @Override
    public void onFinished(AppInfo appInfo, File file) {
      finished.add(file);
    }
  };

  private static ShadowNotificationManager notifications() {
    return shadowOf((NotificationManager) app().getSystemService(NOTIFICATION_SERVICE));
  }

  private static final String NOTIFICATION_SERVICE = android.content.Context.NOTIFICATION_SERVICE;

  private static Fragment detail(AppInfo app, Intent intent) {
    // Retargets the intent to AppWallActivity and opens it; the lookup gives null when the intent
    // leads to no detail.
    AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class,
        intent.setClass(app(), AppWallActivity.class)).setup().get();
    return activity.getSupportFragmentManager().findFragmentByTag("AppDetailFragment");
  }

  @Test
  public void downloadFromTheDetailOpensTheInstallerAndTracksTheInstall() throws Exception {
    AppInfo app = appInfo(0);
    Fragment fragment = detail(app, new Intent("show_ads_detail").putExtra("data_appInfo", app));
    // Added before the click so the listener hears the download from its start.
    DownloadManager.getInstance().addListener(app, listener);
    View install = find(fragment.getView(), "app_detail_install_button");
    install.performClick();
    // The entry keyed by the app id exists at once, before any wait, and the service is already
    // started.
    assertTrue(DownloadManager.getInstance().downloads.containsKey(app.id));
    assertEquals(DownloadService.class.getName(),
        shadowOf(app()).getNextStartedService().getComponent().getClassName());
    assertTrue(logged(LogHelper.AdAction.downloadInDetail));

    // Once finished, the entry is gone, at least one percent was reported and the button reads
    // Install again.
    waitFor(() -> finished.size() == 1);
    assertTrue(DownloadManager.getInstance().downloads.isEmpty());
    assertFalse(progress.isEmpty());
    assertEquals("Install", ((android.widget.Button) install).getText().toString());
    File file = finished.get(0);
    // The saved file must match, byte for byte, what the server serves for this package.
    assertArrayEquals(server.downloadBytes(app.packageName), Files.readAllBytes(file.toPath()));
    assertTrue(logged(LogHelper.AdAction.downloadFinished));
    Intent installer = shadowOf(app()).getNextStartedActivity();
    // The file goes to the system installer as a VIEW of its file URI with the APK MIME type.
    assertEquals(Intent.ACTION_VIEW, installer.getAction());
    assertEquals(Uri.fromFile(file), installer.getData());
    assertEquals("application/vnd.android.package-archive", installer.getType());

    // The notification under the app's id opens its detail by bidId.
    Notification notification = notifications().getNotification(app.id);
    // The tap carries show_ads_detail with the app id as bidId; fed to the wall, it shows a
    // visible detail.
    Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals("show_ads_detail", tap.getAction());
    assertEquals(app.id, tap.getIntExtra("bidId", -1));
    assertTrue(detail(app, tap).isVisible());

    // The service stops itself once no download is left.
    ServiceController<DownloadService> service =
        Robolectric.buildService(DownloadService.class).create();
    waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

    // The install of a package never queued is ignored; the queued one is tracked.
    shadowOf(app().getPackageManager()).setApplicationIcon(app.packageName,
        new ColorDrawable(Color.GREEN));
    new AppChangedReceiver().onReceive(app(),
        new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
    assertNotNull(notifications().getNotification(app.id));
    assertFalse(logged(LogHelper.AdAction.installed));
    new AppChangedReceiver().onReceive(app(),
        new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.packageName)));
    assertNull(notifications().getNotification(app.id));
    assertTrue(logged(LogHelper.AdAction.installed));
    // The installed notification is keyed by the package name's hashCode; it is absent right after
    // the broadcast and shows up only later, titled with the app's title.
    int installedId = app.packageName.hashCode();
    assertNull(notifications().getNotification(installedId));
    waitFor(() -> notifications().getNotification(installedId) != null);
    assertEquals(app.title, shadowOf(notifications().getNotification(installedId))
        .getContentTitle().toString());
  }

  @Test
  public void failedDownloadLeavesNoFileAndTellsTheListeners() throws Exception {
    AppInfo app = appInfo(1);
    // Points at a file the server has no download for, so the download fails.
    app.downloadUrl = "http://adslist.example/network/v2/download/com.example.missing.apk";
    DownloadManager.getInstance().addListener(app, listener);
    DownloadManager.getInstance().download(app(), app);
    waitFor(() -> finished.size() == 1);
    // A failure reports a null file, clears the entry, removes the notification, keeps no APK in
    // the Download folder and opens no installer.
    assertNull(finished.get(0));
    assertTrue(DownloadManager.getInstance().downloads.isEmpty());
    assertNull(notifications().getNotification(app.id));
    assertFalse(new File(app().getExternalFilesDir("Download"), app.packageName + ".apk").exists());
    assertNull(shadowOf(app()).getNextStartedActivity());
  }
}
