package com.brarofen.ads.sdk.fragment;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.DownloadManager;
import com.brarofen.ads.sdk.utils.ResourceUtil;

import java.io.File;

/**
 * Shows the download's progress on the detail's install button, and its label again at the end
 * (a failure label when the download failed). Apps other than the one shown are left out.
 */
class DetailDownloadListener implements DownloadManager.DownloadListener {
  final AppDetailFragment fragment;

  DetailDownloadListener(AppDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onProgress(AppInfo appInfo, int percent) {
    if (appInfo.id == fragment.appInfo.id) {
      fragment.installButton.setText(percent + "%");
    }
  }

  @Override
  public void onFinished(AppInfo appInfo, File file) {
    if (appInfo.id == fragment.appInfo.id) {
      fragment.installButton.setText(ResourceUtil.getStringId(
          file != null ? "wdj_install" : "wdj_download_failed"));
    }
  }
}
