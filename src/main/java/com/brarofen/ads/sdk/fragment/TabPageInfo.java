package com.brarofen.ads.sdk.fragment;

import android.view.View;
import android.widget.TextView;

/**
 * Label and new-app count of one tab. The tab strip hands it the badge of the tab view it built
 * for it, each time it builds the tabs, so setCount shows on the tab at once.
 */
public class TabPageInfo {
  private final String title;
  private int count;
  private TextView badgeView;

  public TabPageInfo(String title, int count) {
    this.title = title;
    this.count = count;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Takes the badge of the newly built tab view and shows the count on it.
   */
  public void setBadgeView(TextView badgeView) {
    this.badgeView = badgeView;
    setCount(count);
  }

  /**
   * The badge is shown only for a count above 0.
   */
  public void setCount(int count) {
    this.count = count;
    if (badgeView != null) {
      badgeView.setText(String.valueOf(count));
      badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
  }
}
