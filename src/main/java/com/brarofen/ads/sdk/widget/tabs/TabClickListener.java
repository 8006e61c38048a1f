/*
 * Click handler for one tab of the strip: a click moves the strip's pager to the page at the tab's
 * fixed position.
 */
package com.brarofen.ads.sdk.widget.tabs;

import android.view.View;

/**
 * Selects the page of the clicked tab.
 */
class TabClickListener implements View.OnClickListener {
  final PagerSlidingTabStrip strip;
  final int position;

  TabClickListener(PagerSlidingTabStrip strip, int position) {
    this.strip = strip;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    strip.pager.setCurrentItem(position);
  }
}
