/*
 * Handles the detail screen's install button. It reads appInfo and adType from AppDetailFragment
 * at each click.
 */
package com.brarofen.ads.sdk.fragment;

import android.app.Activity;
import android.view.View;

import com.brarofen.ads.sdk.loader.DownloadManager;
import com.brarofen.ads.sdk.log.LogHelper;

/**
 * Starts the download of the detail's app and logs it.
 */
class InstallClickListener implements View.OnClickListener {
  final AppDetailFragment fragment;

  InstallClickListener(AppDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Activity activity = fragment.getActivity();
    DownloadManager.getInstance().download(activity, fragment.appInfo);
    // Logged on every click, even one that DownloadManager ignores because the app is already
    // downloading.
    LogHelper.logAd(activity, fragment.appInfo, fragment.adType, null,
        LogHelper.AdAction.downloadInDetail, null);
  }
}
