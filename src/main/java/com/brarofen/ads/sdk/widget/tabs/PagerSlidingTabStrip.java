package com.brarofen.ads.sdk.widget.tabs;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarofen.ads.sdk.fragment.TabPageInfo;

/**
 * A scrollable row of tabs, one for each page of a ViewPager whose adapter is a TabPagerAdapter:
 * the page title and a badge with the page's new-app count. The selected tab's title is coloured.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
  static final int TEXT_COLOR = 0xFF555555;
  static final int SELECTED_TEXT_COLOR = 0xFF1E88E5;
  static final int BADGE_COLOR = 0xFFE53935;

  ViewPager pager;
  ViewPager.OnPageChangeListener delegate;
  private final LinearLayout tabsContainer;

  public PagerSlidingTabStrip(Context context) {
    this(context, null);
  }

  public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    tabsContainer = new LinearLayout(context);
    tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
    addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.MATCH_PARENT));
  }

  /**
   * Builds the tabs of the pager's pages and listens to the pager.
   */
  public void setViewPager(ViewPager pager) {
    this.pager = pager;
    pager.addOnPageChangeListener(new TabStripPageListener(this));
    notifyDataSetChanged();
  }

  /**
   * The listener gets every event of the pager after the strip.
   */
  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    delegate = listener;
  }

  /**
   * Builds the tab views again and hands each page's TabPageInfo the badge of its new tab.
   */
  public void notifyDataSetChanged() {
    tabsContainer.removeAllViews();
    TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
    int padding = dp(12);
    for (int i = 0; i < adapter.getCount(); i++) {
      LinearLayout tab = new LinearLayout(getContext());
      tab.setGravity(Gravity.CENTER_VERTICAL);
      tab.setPadding(padding, 0, padding, 0);
      tab.setOnClickListener(new TabClickListener(this, i));

      TextView title = new TextView(getContext());
      title.setText(adapter.getPageTitle(i));
      tab.addView(title);

      TextView badge = new TextView(getContext());
      badge.setTextColor(Color.WHITE);
      badge.setBackgroundColor(BADGE_COLOR);
      badge.setTextSize(11);
      badge.setPadding(dp(4), 0, dp(4), 0);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.leftMargin = dp(4);
      tab.addView(badge, params);

      tabsContainer.addView(tab, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
      TabPageInfo info = adapter.getPageInfo(i);
      info.setBadgeView(badge);
    }
    markSelected(pager.getCurrentItem());
  }

  /**
   * Colours the title of the tab at position and resets the others.
   */
  void markSelected(int position) {
    for (int i = 0; i < tabsContainer.getChildCount(); i++) {
      LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
      tab.setSelected(i == position);
      ((TextView) tab.getChildAt(0)).setTextColor(i == position ? SELECTED_TEXT_COLOR : TEXT_COLOR);
    }
  }

  private int dp(int value) {
    return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
  }
}
