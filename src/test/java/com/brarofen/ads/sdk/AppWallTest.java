/*
 * Robolectric tests of the app wall: its tab strip with a badge per category, per-category lists
 * with paging, new marks and an empty view, the install click, the detail opened over the list,
 * and what destroying the activity releases. Pages are reached through the tab fragment's child
 * fragment manager by the tag FragmentPagerAdapter gives them.
 */
package com.brarofen.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brarofen.ads.sdk.config.CategoryConfig;
import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.DownloadManager;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.PrefsUtil;
import com.brarofen.ads.sdk.utils.RecentAppsCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest extends AdsTestSupport {

  private static Fragment tabs(AppWallActivity activity) {
    return activity.getSupportFragmentManager().findFragmentByTag("ad-wall-tab-fragments");
  }

  private static ListView list(AppWallActivity activity, int position) {
    ViewPager pager = (ViewPager) find(tabs(activity).getView(), "pager");
    Fragment page = tabs(activity).getChildFragmentManager()
        .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    return (ListView) find(page.getView(), "wdj_apps_list");
  }

  /**
   * Receivers of package installs: the manifest's, and ListLifecycle's while a list lives.
   */
  private static int installReceivers() {
    int count = 0;
    // Only AppChangedReceivers whose filter has ACTION_PACKAGE_ADDED are counted, so other
    // receivers don't change the totals below.
    for (ShadowApplication.Wrapper wrapper : shadowOf(app()).getRegisteredReceivers()) {
      BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
      if (receiver instanceof AppChangedReceiver
          && wrapper.getIntentFilter().hasAction(Intent.ACTION_PACKAGE_ADDED)) {
        count++;
      }
    }
    return count;
  }

  @Test
  public void badTagThrowsAndStartsNothingWhileTheTagAloneReusesTheLastTag() {
    try {
      // A tag of the wrong form throws before any activity is queued, as the null check after
      // confirms.
      Ads.showAppWall(app(), "too-short");
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("Invalid Ads-TAG! too-short", e.getMessage());
    }
    assertNull(shadowOf(app()).getNextStartedActivity());

    Ads.showAppWall(app(), TAG);
    // Drains this intent so the next check reads only the one from the tag-less call.
    shadowOf(app()).getNextStartedActivity();
    Ads.showAppWall(app());
    assertEquals(TAG, shadowOf(app()).getNextStartedActivity().getStringExtra("tag"));
  }

  @Test
  public void wallShowsATabPerCategoryWithBadgeListsAndPages() throws Exception {
    // Seeds the last shown game list: skyracer was seen and the other package is gone, so one game
    // counts as new after init.
    PrefsUtil.putString(app(), "last_appsgame", "[\"com.example.skyracer\",\"com.example.gone\"]");
    Ads.init(app(), "media-3", SECRET);
    waitFor(() -> RecentAppsCache.getCachedCount("game") == 1);

    Ads.showAppWall(app(), TAG);
    Intent intent = shadowOf(app()).getNextStartedActivity();
    assertEquals(AppWallActivity.class.getName(), intent.getComponent().getClassName());
    ActivityController<AppWallActivity> controller =
        Robolectric.buildActivity(AppWallActivity.class, intent).setup();
    AppWallActivity activity = controller.get();
    View tabStrip = find(tabs(activity).getView(), "tabs");
    // "1" is the Games tab's badge, placed after its title in layout order.
    assertEquals(Arrays.asList("Games", "1", "Tools", "News"), texts(tabStrip));
    // The manifest's receiver plus the live list's; after destroy it falls to 1.
    assertEquals(2, installReceivers());

    // Games has 7 apps: the first page of 6, then the rest when its end shows.
    ListView games = list(activity, 0);
    // Seven apps plus one more row the adapter counts; the second page is asked for from start=6,
    // and no request from start=7 follows.
    waitFor(() -> games.getAdapter().getCount() == 7 + 1);
    assertEquals(1, requests("category=game&start=6").size());
    assertTrue(requests("category=game&start=7").isEmpty());
    View row = games.getAdapter().getView(0, null, games);
    assertEquals("Sky Racer", text(row, "wdj_app_item_title"));
    // The sub title joins downloadCount and rating with two spaces: 125000 and 4.5 give "125000
    // downloads  4.5".
    assertEquals("125000 downloads  4.5", text(row, "wdj_app_item_sub_title"));
    // Row 0, skyracer, was in the seeded list, so it has no new mark; row 1 was not, so it shows
    // one.
    assertEquals(View.GONE, find(row, "wdj_app_item_new").getVisibility());
    assertEquals(View.VISIBLE,
        find(games.getAdapter().getView(1, null, games), "wdj_app_item_new").getVisibility());
    assertEquals(View.GONE, find((View) games.getParent(), "empty_view").getVisibility());
    find(row, "wdj_app_item_install").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Sky Racer", DownloadManager.getInstance().getAppInfo(1).title);
    assertTrue(logged(LogHelper.AdAction.download));

    // Leaving Games clears its badge; News has no apps and shows the empty view.
    ViewPager pager = (ViewPager) find(tabs(activity).getView(), "pager");
    // Leaving Games drops its badge from the strip and its cached count to 0.
    pager.setCurrentItem(2);
    waitFor(() -> requests("category=news").size() == 2);
    assertEquals(Arrays.asList("Games", "Tools", "News"), texts(tabStrip));
    assertEquals(0, RecentAppsCache.getCachedCount("game"));
    ListView news = list(activity, 2);
    assertEquals(View.VISIBLE, find((View) news.getParent(), "empty_view").getVisibility());

    // Destroy must unregister the list's receiver and leave Volley's dispatcher threads at 4.
    controller.pause().stop().destroy();
    assertEquals(1, installReceivers());
    assertEquals(4, volleyThreads());
  }

  @Test
  public void rowClickOpensTheDetailOverTheList() throws Exception {
    // Only tool is configured, so page 0 is the Tools list.
    CategoryConfig.update(app(), "{\"categories\":[{\"name\":\"tool\",\"title\":\"Tools\"}]}");
    Intent wall = new Intent(app(), AppWallActivity.class).putExtra("tag", TAG);
    ActivityController<AppWallActivity> controller =
        Robolectric.buildActivity(AppWallActivity.class, wall).setup();
    AppWallActivity activity = controller.get();
    ListView tools = list(activity, 0);
    waitFor(() -> tools.getAdapter().getCount() == 2 + 1);

    // The row click starts a show_ads_detail intent, which is fed back to the same activity
    // through newIntent.
    tools.performItemClick(tools.getAdapter().getView(1, null, tools), 1, 1);
    Intent detail = shadowOf(activity).getNextStartedActivity();
    assertEquals("show_ads_detail", detail.getAction());
    controller.newIntent(detail);
    shadowOf(Looper.getMainLooper()).idle();

    // Row 8 of the server is the app the clicked row must show; its fields give the expected
    // texts.
    AppInfo app = appInfo(8);
    Fragment fragment =
        activity.getSupportFragmentManager().findFragmentByTag("AppDetailFragment");
    assertTrue(fragment.isVisible());
    View root = fragment.getView();
    // The title ends with a space, the description is compared after HTML parsing, and the gallery
    // holds one child per screenshot.
    assertEquals(app.title + " ", text(root, "app_detail_app_title"));
    assertEquals(app.downloadCount + " downloads  " + app.rating,
        text(root, "app_detail_app_sub_title"));
    assertEquals(Html.fromHtml(app.description).toString(),
        text(root, "app_detail_description_area"));
    assertEquals(app.screenshots.length,
        ((ViewGroup) find(root, "app_detail_image_gallery")).getChildCount());
    assertTrue(logged(LogHelper.AdAction.viewDetail));
    waitFor(() -> requests("track?app=" + app.id + "&adFormat=detail").size() == 1);

    // Back pops the detail fragment and the tabs show again.
    activity.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.getSupportFragmentManager().findFragmentByTag("AppDetailFragment"));
    assertTrue(tabs(activity).isVisible());
    assertEquals(4, volleyThreads());
  }
}
