/*
 * Pager listener that keeps the strip's selected-tab mark in step with the pager and forwards each
 * of the three pager callbacks to the strip's optional delegate.
 */
package com.brarofen.ads.sdk.widget.tabs;

import android.support.v4.view.ViewPager;

/**
 * Marks the selected tab, then passes every pager event on to the strip's delegate, if any.
 */
class TabStripPageListener implements ViewPager.OnPageChangeListener {
  final PagerSlidingTabStrip strip;

  TabStripPageListener(PagerSlidingTabStrip strip) {
    this.strip = strip;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (strip.delegate != null) {
      strip.delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    // Marking runs first, so it is done by the time the delegate is told of the selection.
    strip.markSelected(position);
    if (strip.delegate != null) {
      strip.delegate.onPageSelected(position);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (strip.delegate != null) {
      strip.delegate.onPageScrollStateChanged(state);
    }
  }
}
