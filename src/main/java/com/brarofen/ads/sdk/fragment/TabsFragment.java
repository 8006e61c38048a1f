/*
 * Builds a tab strip and ViewPager with one AppListFragment page per category of the
 * CategoryConfig selected by the "tag" argument. titles, counts and tabPages are parallel lists
 * indexed by tab position, and buildTabs rebuilds all three together. Child list fragments put
 * their adapters into adapterMap through registerAdapter, which resetTab uses to refresh a
 * category. The current tab position is saved in onSaveInstanceState and reselected in
 * onViewStateRestored.
 */
package com.brarofen.ads.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarofen.ads.sdk.config.CategoryConfig;
import com.brarofen.ads.sdk.utils.RecentAppsCache;
import com.brarofen.ads.sdk.utils.ResourceUtil;
import com.brarofen.ads.sdk.widget.tabs.PagerSlidingTabStrip;
import com.brarofen.ads.sdk.widget.tabs.TabItem;
import com.brarofen.ads.sdk.widget.tabs.TabPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TabsFragment extends Fragment {

  int selectedPosition = -1;
  List<String> titles = new ArrayList<String>();
  List<Integer> counts = new ArrayList<Integer>();
  List<TabPageInfo> tabPages = new ArrayList<TabPageInfo>();
  /**
   * Keyed by category name, the same strings held in titles.
   */
  private Map<String, BaseAdapter> adapterMap = new HashMap<String, BaseAdapter>();
  private TabPagerAdapter pagerAdapter;
  private String tag;
  private View rootView;
  private PagerSlidingTabStrip tabStrip;
  private ViewPager viewPager;
  private int defaultPosition;
  private ViewPager.OnPageChangeListener pageChangeListener
      = new TabPageChangeListener(this);

  /**
   * Clears a tab's cached recent apps and zeroes its page count when its entry in counts is 0 or
   * 1. A value of 2 or more leaves the tab alone. buildTabs writes 0 for every tab, so the reset
   * runs unless counts is updated elsewhere.
   */
  final void resetTab(int position) {
    int tabCount = counts.get(position);
    Log.d("TabsFragment", position + " | " + tabCount);
    if (tabCount <= 1) {
      Log.d("TabsFragment", "Reset Tab: " + position);
      String categoryName = titles.get(position);
      RecentAppsCache.clearCache(categoryName);
      tabStrip.notifyDataSetChanged();
      BaseAdapter adapter = adapterMap.get(categoryName);
      adapter.notifyDataSetChanged();
      TabPageInfo info = tabPages.get(position);
      info.setCount(0);
    }
  }

  /**
   * The config map's keys are category names, put into each page's "category" argument for
   * AppListFragment. Its values are the tab titles given to TabPageInfo. Tab order follows the
   * map's iteration order. TabPageInfo starts from the cached count, but counts starts at 0.
   */
  protected List buildTabs() {
    List list = new ArrayList();
    Map map = CategoryConfig.get(getActivity(), tag).categories;
    Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
    titles.clear();
    counts.clear();
    tabPages.clear();
    while (iter.hasNext()) {
      Map.Entry<String, String> entry = iter.next();
      String categoryName = entry.getKey();
      Bundle tabBundle = new Bundle();
      tabBundle.putString("category", categoryName);
      int count = RecentAppsCache.getCachedCount(categoryName);
      TabPageInfo tabPageInfo =
          new TabPageInfo(entry.getValue(), count);
      list.add(new TabItem(AppListFragment.class,
          tabBundle,
          tabPageInfo));
      titles.add(categoryName);
      counts.add(0);
      tabPages.add(tabPageInfo);
    }
    return list;
  }

  /**
   * data is not used, and the jump is made without animation.
   */
  public void selectTab(int index, Bundle data) {
    viewPager.setCurrentItem(index, false);
  }

  public void registerAdapter(String category, BaseAdapter adapter) {
    adapterMap.put(category, adapter);
  }

  protected int getLayoutResId() {
    return ResourceUtil.getLayoutId("wdj_tab_fragment");
  }

  protected int getDefaultPosition() {
    return 0;
  }

  /**
   * Falls back to the default position before onActivityCreated has found the pager.
   */
  public int getCurrentPosition() {
    return viewPager != null ? viewPager.getCurrentItem() :
        getDefaultPosition();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    tabStrip = (PagerSlidingTabStrip) rootView.findViewById(
        ResourceUtil.getIdId("tabs"));
    viewPager =
        (ViewPager) rootView.findViewById(ResourceUtil.getIdId("pager"));
    // Using the child fragment manager makes each AppListFragment's getParentFragment return this,
    // which is how registerAdapter is reached.
    pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager());
    pagerAdapter.setTabs(buildTabs());
    viewPager.setAdapter(pagerAdapter);
    defaultPosition = getDefaultPosition();
    viewPager.setCurrentItem(getDefaultPosition());

    tabStrip.setViewPager(viewPager);
    tabStrip.setOnPageChangeListener(pageChangeListener);
    // Called directly so the first tab gets the same handling as a tab the user selects.
    pageChangeListener.onPageSelected(getDefaultPosition());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // The arguments must include "tag", since buildTabs passes it to CategoryConfig.
    tag = args.getString("tag");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(getLayoutResId(), container, false);
    return rootView;

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putInt("last_selected_item_pos", getCurrentPosition());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // -1 means no position was saved. This runs after onActivityCreated has set the pager's
      // adapter, so selectTab can move to the saved page.
      int position = savedInstanceState.getInt("last_selected_item_pos", -1);
      if (position != -1) {
        selectTab(position, savedInstanceState);
      }
    }
    super.onViewStateRestored(savedInstanceState);
  }
}
