package com.brarofen.ads.sdk.widget;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.Fetcher;

import java.util.List;

/**
 * Parses the banner's list and shows its first app when the page is loaded.
 */
class AdBannerFetchListener implements Fetcher.FetchListener {
  final AdBanner banner;
  List apps;

  AdBannerFetchListener(AdBanner banner) {
    this.banner = banner;
  }

  @Override
  public int parseApps(String json, int start, int limit) {
    apps = AppInfo.parseList(json);
    return apps != null ? apps.size() : 0;
  }

  @Override
  public void onLoadFinished(String tag, int validAdCount, int totalAdCount) {
    if (apps != null && !apps.isEmpty()) {
      banner.showApp((AppInfo) apps.get(0));
    }
  }
}
