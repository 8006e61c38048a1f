package com.brarofen.ads.sdk.fragment;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list's last row (the footer counts as one) is visible and the
 * list has apps.
 */
class AppListScrollListener implements AbsListView.OnScrollListener {
  final AppListFragment fragment;

  AppListScrollListener(AppListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
      fragment.refreshFetcher();
    }
  }
}
