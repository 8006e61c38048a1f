package com.brarofen.ads.sdk.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarofen.ads.sdk.loader.AppAdapter;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.DownloadManager;
import com.brarofen.ads.sdk.log.LogHelper;

/**
 * Shows a loaded page (arg1 = its start, arg2 = its app count) and starts the download of the
 * app a list row's install button sent.
 */
class AppListHandler extends Handler {
  final AppListFragment fragment;

  AppListHandler(AppListFragment fragment, Looper looper) {
    super(looper);
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == AppAdapter.MSG_LOADED) {
      fragment.onAppsLoaded(fragment.category, msg.arg1, msg.arg2);
    } else if (msg.what == AppAdapter.MSG_DOWNLOAD) {
      AppInfo app = (AppInfo) msg.obj;
      Activity activity = fragment.getActivity();
      DownloadManager.getInstance().download(activity, app);
      LogHelper.logAd(activity, app, LogHelper.AdType.list, null, LogHelper.AdAction.download,
          null);
    }
  }
}
