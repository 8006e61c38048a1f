/*
 * Runs on an executor thread and downloads one app over HTTP. It reports to DownloadManager
 * through post: progress percents from 1 to 99, then a single finish message. That message carries
 * the file, or null after any IOException, in which case the partial file is deleted.
 */
package com.brarofen.ads.sdk.loader;

import android.util.Log;

import com.brarofen.ads.sdk.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one app's download url into its file. A failed download leaves no file.
 */
class DownloadTask implements Runnable {
  final DownloadManager manager;
  final AppInfo appInfo;
  final File file;

  DownloadTask(DownloadManager manager, AppInfo appInfo, File file) {
    this.manager = manager;
    this.appInfo = appInfo;
    this.file = file;
  }

  @Override
  public void run() {
    InputStream in = null;
    OutputStream out = null;
    try {
      HttpURLConnection connection =
          (HttpURLConnection) new URL(appInfo.downloadUrl).openConnection();
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + connection.getResponseCode());
      }
      // Set to -1 when the server sends no length. Then percent stays 0 and no progress is posted.
      long total = connection.getContentLength();
      in = connection.getInputStream();
      file.getParentFile().mkdirs();
      out = new FileOutputStream(file);
      byte[] buf = new byte[8192];
      long done = 0;
      int lastPercent = 0;
      for (int n = in.read(buf); n != -1; n = in.read(buf)) {
        out.write(buf, 0, n);
        done += n;
        // Example: 4096 of 8192 bytes gives 50. The math is done in long, so done * 100 cannot
        // overflow on large files.
        int percent = total > 0 ? (int) (done * 100 / total) : 0;
        // Only a changed percent below 100 is posted, which caps progress at 99 messages and
        // leaves 100 to the finish message.
        if (percent != lastPercent && percent < 100) {
          lastPercent = percent;
          manager.post(DownloadManager.MSG_PROGRESS, appInfo, percent, null);
        }
      }
      // Closed before the finish message, so the installer opens a fully written file.
      out.close();
      manager.post(DownloadManager.MSG_FINISHED, appInfo, 100, file);
    } catch (IOException e) {
      Log.w("DownloadTask", "Download failed: " + appInfo.downloadUrl, e);
      // The stream is closed before the delete, so the partial file can be removed.
      IoUtils.closeQuietly(out);
      file.delete();
      manager.post(DownloadManager.MSG_FINISHED, appInfo, 0, null);
    } finally {
      IoUtils.closeQuietly(in);
    }
  }
}
