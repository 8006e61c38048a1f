/*
 * Serves pager pages from a list of TabItems. getItem builds each page's fragment by class name
 * with the item's arguments, and getPageTitle reads the title through getPageInfo. setTabs
 * replaces the whole list and asks the pager to refresh.
 */
package com.brarofen.ads.sdk.widget.tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brarofen.ads.sdk.fragment.TabPageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages built from TabItems: each page is a new instance of the item's fragment class with the
 * item's arguments.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
  private final Context context;
  /**
   * Raw list of TabItem entries; every read casts, so an element of any other type fails with
   * ClassCastException.
   */
  private List tabs = new ArrayList();

  public TabPagerAdapter(Context context, FragmentManager fm) {
    super(fm);
    this.context = context;
  }

  public void setTabs(List tabs) {
    this.tabs = tabs;
    notifyDataSetChanged();
  }

  public TabPageInfo getPageInfo(int position) {
    return ((TabItem) tabs.get(position)).pageInfo;
  }

  @Override
  public Fragment getItem(int position) {
    TabItem item = (TabItem) tabs.get(position);
    return Fragment.instantiate(context, item.fragmentClass.getName(), item.args);
  }

  @Override
  public int getCount() {
    return tabs.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return getPageInfo(position).getTitle();
  }
}
