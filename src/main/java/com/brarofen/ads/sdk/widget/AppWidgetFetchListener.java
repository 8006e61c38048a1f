package com.brarofen.ads.sdk.widget;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.Fetcher;

import java.util.List;

/**
 * Parses the widget's list and hands it to the widget when the page is loaded.
 */
class AppWidgetFetchListener implements Fetcher.FetchListener {
  final AppWidget widget;
  List apps;

  AppWidgetFetchListener(AppWidget widget) {
    this.widget = widget;
  }

  @Override
  public int parseApps(String json, int start, int limit) {
    apps = AppInfo.parseList(json);
    return apps != null ? apps.size() : 0;
  }

  @Override
  public void onLoadFinished(String tag, int validAdCount, int totalAdCount) {
    widget.showApps(apps);
  }
}
