/*
 * Receives the results of one preLoad fetch. The Fetcher hands the raw JSON to parseApps, which
 * keeps the parsed app list. It later calls onLoadFinished, which stores that list in the
 * recent-apps cache under the ad tag and then notifies the optional listener.
 */
package com.brarofen.ads.sdk;

import android.content.Context;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.Fetcher;
import com.brarofen.ads.sdk.utils.RecentAppsCache;

import java.util.List;

final class AdLoadCallback implements Fetcher.FetchListener {
  List appInfos;
  final Context context;
  final String adTag;
  final AdListener listener;

  AdLoadCallback(Context context, String adTag, AdListener listener) {
    this.context = context;
    this.adTag = adTag;
    this.listener = listener;
  }

  @Override
  public final int parseApps(String appJsonString, int start, int limit) {
    this.appInfos = AppInfo.parseList(appJsonString);
    // A null parse result counts as 0 apps; start and limit are not used.
    return this.appInfos != null ? this.appInfos.size() : 0;
  }

  @Override
  public final void onLoadFinished(String tag, int validAdCount, int totalAdCount) {
    RecentAppsCache.updateRecentApps(this.context, this.adTag, this.appInfos);
    if (this.listener != null)
      this.listener.onAdLoaded();
  }
}
