package com.brarofen.ads.sdk.fragment;

import android.support.v4.view.ViewPager;

/**
 * Keeps the selected tab and its visit count. Leaving a tab resets it: its new apps were seen.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
  final TabsFragment fragment;

  TabPageChangeListener(TabsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  /**
   * The first call comes from TabsFragment itself, with no tab selected before (-1): nothing is
   * reset then.
   */
  @Override
  public void onPageSelected(int position) {
    int previous = fragment.selectedPosition;
    fragment.selectedPosition = position;
    fragment.counts.set(position, fragment.counts.get(position) + 1);
    if (previous != -1 && previous != position) {
      fragment.resetTab(previous);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
