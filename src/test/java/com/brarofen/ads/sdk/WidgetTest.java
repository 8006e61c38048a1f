/*
 * Robolectric tests of the app widget and the banner: a widget in a host activity's container, a
 * cell click that opens the confirm screen, the confirm screen's download in both activities that
 * host it, the Activity rule for widget mode, the full-screen widget's reload on resume and after
 * recreation, and a banner that opens its app's detail.
 */
package com.brarofen.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brarofen.ads.sdk.loader.AppInfo;
import com.brarofen.ads.sdk.loader.DownloadManager;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.widget.AdBanner;
import com.brarofen.ads.sdk.widget.AppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends AdsTestSupport {

  private static FrameLayout hostContainer(Activity host) {
    // The FrameLayout becomes the host's whole content, so the widget or banner is its only child.
    FrameLayout container = new FrameLayout(host);
    host.setContentView(container);
    return container;
  }

  /**
   * Shows the confirm screen for the intent in that activity, and presses its download button.
   */
  private static void confirmAndDownload(Class<? extends FragmentActivity> activityClass,
      Intent intent, AppInfo app) throws Exception {
    // Retargeting the confirm intent lets both AppWidgetContainerActivity and AppWallActivity be
    // checked to show AdWidgetFragment.
    FragmentActivity activity =
        Robolectric.buildActivity(activityClass, intent.setClass(app(), activityClass)).setup()
            .get();
    Fragment confirm =
        activity.getSupportFragmentManager().findFragmentByTag("AdWidgetFragment");
    assertEquals(app.title, text(confirm.getView(), "wdj_ad_widget_title"));
    assertTrue(logged(LogHelper.AdAction.showConfirmDialog));
    find(confirm.getView(), "wdj_ad_widget_download_button").performClick();
    assertTrue(logged(LogHelper.AdAction.downloadInConfirm));
    // The confirm download registers the app in DownloadManager under its id.
    assertTrue(DownloadManager.getInstance().getAppInfo(app.id) != null);
  }

  @Test
  public void widgetShowsAppsAndAClickOpensTheConfirmScreen() throws Exception {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout container = hostContainer(host);
    AtomicReference<View> clicked = new AtomicReference<View>();
    // The last argument receives the clicked view, kept for the assertSame below.
    AppWidget widget =
        Ads.showAppWidget(host, container, TAG, Ads.ShowMode.WIDGET, clicked::set);
    assertSame(container, widget.getParent());
    waitFor(() -> texts(widget).size() == 4);
    assertEquals(Arrays.asList("Sky Racer", "Puzzle Box", "Dungeon Quest", "Chess Master"),
        texts(widget));

    // The second child of the widget's first group is Puzzle Box's cell.
    View cell = ((ViewGroup) widget.getChildAt(0)).getChildAt(1);
    cell.performClick();
    Intent confirm = shadowOf(host).getNextStartedActivity();
    assertEquals(AppWidgetContainerActivity.class.getName(),
        confirm.getComponent().getClassName());
    assertEquals("show_ad_widget_to_confirm", confirm.getAction());
    AppInfo app = confirm.getParcelableExtra("data_appInfo");
    assertEquals("Puzzle Box", app.title);
    assertSame(cell, clicked.get());

    // Copies are passed because confirmAndDownload changes the intent's target class.
    confirmAndDownload(AppWidgetContainerActivity.class, new Intent(confirm), app);
    confirmAndDownload(AppWallActivity.class, new Intent(confirm), app);
  }

  @Test
  public void widgetNeedsAnActivity() {
    try {
      // Widget mode with the application context must throw this message.
      Ads.showAppWidget(app(), new FrameLayout(app()), TAG, Ads.ShowMode.WIDGET);
      fail();
    } catch (IllegalArgumentException e) {
      assertEquals("The param Context should be Activity when it shows as Widget!",
          e.getMessage());
    }
  }

  @Test
  public void fullScreenWidgetLoadsAndRefreshesOnResume() throws Exception {
    Ads.showAppWidget(app(), null, TAG, Ads.ShowMode.FULL_SCREEN);
    Intent intent = shadowOf(app()).getNextStartedActivity();
    ActivityController<AppWidgetContainerActivity> controller =
        Robolectric.buildActivity(AppWidgetContainerActivity.class, intent).setup();
    View widget = find(controller.get().getWindow().getDecorView(), "wdj_ad_widget_interstitial");
    waitFor(() -> texts(widget).size() == 4);
    // Full screen shows the apps in the interstitial view while the plain widget container stays
    // GONE.
    assertEquals(View.GONE,
        find(controller.get().getWindow().getDecorView(), "wdj_ad_widget_container")
            .getVisibility());
    // Pause then resume must bring exactly one more widget list request.
    int lists = requests("format=widget").size();
    controller.pause().resume();
    waitFor(() -> requests("format=widget").size() == lists + 1);

    // Rotated, it shows the widget again.
    controller.recreate();
    assertEquals(View.VISIBLE,
        find(controller.get().getWindow().getDecorView(), "wdj_ad_widget_interstitial")
            .getVisibility());
  }

  @Test
  public void bannerShowsOneAppAndOpensItsDetail() throws Exception {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout container = hostContainer(host);
    try {
      // The bad tag is rejected before anything is added to the container.
      Ads.showBannerAd(host, container, "bad");
      fail();
    } catch (IllegalArgumentException expected) {
      assertEquals(0, container.getChildCount());
    }
    AdBanner banner = Ads.showBannerAd(host, container, TAG);
    assertSame(banner, container.getChildAt(0));
    waitFor(() -> texts(banner).contains("Sky Racer"));
    banner.performClick();
    Intent detail = shadowOf(host).getNextStartedActivity();
    assertEquals("show_ads_detail", detail.getAction());
    // The detail intent marks its source with the banner's AdType ordinal.
    assertEquals(LogHelper.AdType.banner.ordinal(), detail.getIntExtra("adType", -1));
    AppWallActivity activity =
        Robolectric.buildActivity(AppWallActivity.class, detail).setup().get();
    assertEquals("Sky Racer ", text(activity.getSupportFragmentManager()
        .findFragmentByTag("AppDetailFragment").getView(), "app_detail_app_title"));
  }
}
