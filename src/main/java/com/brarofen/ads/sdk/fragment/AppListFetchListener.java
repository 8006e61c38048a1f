package com.brarofen.ads.sdk.fragment;

import com.brarofen.ads.sdk.loader.AppAdapter;
import com.brarofen.ads.sdk.loader.Fetcher;

/**
 * Parses each page through the fragment, then tells the fragment's handler the page's start and
 * app count. The handler is the one the fragment gave its adapter.
 */
class AppListFetchListener implements Fetcher.FetchListener {
  final AppListFragment fragment;
  private int start;

  AppListFetchListener(AppListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public int parseApps(String json, int start, int limit) {
    this.start = start;
    return fragment.fetchAppsForCategory(json, start, limit);
  }

  @Override
  public void onLoadFinished(String tag, int validAdCount, int totalAdCount) {
    fragment.adapter.getHandler()
        .obtainMessage(AppAdapter.MSG_LOADED, start, validAdCount).sendToTarget();
  }
}
