package com.brarofen.ads.sdk.widget.tabs;

import android.os.Bundle;

import com.brarofen.ads.sdk.fragment.TabPageInfo;

/**
 * One page of a TabPagerAdapter: the fragment class to build, its arguments and its tab's info.
 */
public class TabItem {
  final Class fragmentClass;
  final Bundle args;
  final TabPageInfo pageInfo;

  public TabItem(Class fragmentClass, Bundle args, TabPageInfo pageInfo) {
    this.fragmentClass = fragmentClass;
    this.args = args;
    this.pageInfo = pageInfo;
  }
}
