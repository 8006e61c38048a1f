/*
 * Static entry point of the SDK. init stores the credentials and starts background setup once, and
 * preLoad fetches ads into the recent-apps cache. Each show method checks a 32-character tag,
 * stores it in preferences as current_tag, and then opens the app wall, a widget or a banner.
 * Because current_tag is shared through preferences, showAppWall(Context) reopens whichever tag a
 * show method stored last.
 */
package com.brarofen.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brarofen.ads.sdk.crash.CrashHandler;
import com.brarofen.ads.sdk.loader.Fetcher;
import com.brarofen.ads.sdk.log.LogHelper;
import com.brarofen.ads.sdk.utils.AppContextHolder;
import com.brarofen.ads.sdk.utils.DeviceHardwareInfoRunnable;
import com.brarofen.ads.sdk.utils.PrefsUtil;
import com.brarofen.ads.sdk.utils.RecentAppsCache;
import com.brarofen.ads.sdk.widget.AdBanner;
import com.brarofen.ads.sdk.widget.AppWidget;

@SuppressWarnings("SameParameterValue")
public class Ads {
  private static final String EXCEPTION_INVALID_ADS_TAG = "Invalid Ads-TAG! ";
  private static final String EXCETPION_MESSAGE_CONTEXT_NOT_ACTVITY =
      "The param Context should be Activity when it shows as Widget!";

  /**
   * Set only at the end of a complete init, so a call that threw on bad params can be made again.
   */
  private static boolean inited = false;

  /**
   * Mark how to show AppWidget
   * FULL_SCREEN to show ads in AppWidgetContainerActivity
   * WIDGET to show ads as a widget which should be in an Activity
   */
  public enum ShowMode {
    /**
     * shows appWidget in whole screen by starting a new Activity
     */
    FULL_SCREEN,

    /**
     * shows appWidget in a viewGroup of an Activity
     */
    WIDGET
  }

  public static void init(Context context, String mpid, String secretKey) {
    // Later calls return here even with other ids or keys, so the first stored values stay.
    if (inited) {
      return;
    }

    if (context == null || TextUtils.isEmpty(mpid) || TextUtils.isEmpty(secretKey)) {
      // the checked exception is thrown without being declared
      throw Ads.<RuntimeException>sneakyThrow(new Exception("Init params should not be null!"));
    }

    // Replaces the process-wide default handler for uncaught exceptions on every thread.
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    PrefsUtil.putString(context, "appId", mpid);
    PrefsUtil.putString(context, "secretKey", secretKey);

    // Hardware info is gathered on a new thread, started only after the app context and log
    // reporter are set.
    DeviceHardwareInfoRunnable runnable = new DeviceHardwareInfoRunnable(context);
    // Initialize AppContext
    AppContextHolder.setAppContext(context.getApplicationContext());
    LogHelper.initReporter(context);
    new Thread(runnable).start();

    inited = true;
  }

  public static int getUpdateAdCount() {
    return getUpdateAdCount("");
  }

  public static int getUpdateAdCount(String pcid) {
    return RecentAppsCache.getCachedCount(pcid);
  }

  public static boolean isLoaded(Fetcher.AdFormat format, String pcid) {
    return Fetcher.isLoaded(format, pcid);
  }

  public static void preLoad(Context context, Fetcher.AdFormat format, String pcid) {
    preLoad(context, format, null, pcid, null);
  }

  public static void preLoad(Context context, Fetcher.AdFormat format, String tag, String pcid) {
    preLoad(context, format, tag, pcid, null);
  }

  /**
   * Each call builds a new Fetcher on the SDK's one request queue. The tag and optional listener
   * go to the callback, which runs when loading finishes.
   */
  public static void preLoad(Context context, Fetcher.AdFormat format, String tag, String pcid,
      AdListener listener) {
    Fetcher fetcher = new Fetcher(AppContextHolder.getRequestQueue(context),
        new AdLoadCallback(context, tag, listener));
    fetcher.setContext(context);
    fetcher.setAdFormat(format, pcid);
    fetcher.setTag(tag);
    fetcher.fetch();
  }

  /**
   * Shows the app wall for the stored "current_tag", the tag of the last show call.
   */
  public static void showAppWall(Context context) {
    showAppWall(context, PrefsUtil.getString(context, "current_tag"));
  }

  /**
   * A tag that fails checkTag throws IllegalArgumentException before anything is stored or
   * started.
   */
  public static void showAppWall(Context context, String adTag) {
    checkTag(adTag);

    PrefsUtil.putString(context, "current_tag", adTag);

    Intent intent = new Intent();
    // A context that is not an Activity, such as the application context, needs
    // FLAG_ACTIVITY_NEW_TASK to start an activity.
    if (!(context instanceof Activity) && !(context instanceof FragmentActivity)) {
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    intent.putExtra("tag", adTag);
    intent.setClass(context, AppWallActivity.class);
    context.startActivity(intent);
  }

  public static AppWidget showAppWidget(Context context, ViewGroup container, String adTag,
      ShowMode mode) {

    return showAppWidget(context, container, adTag, mode, null);
  }

  /**
   * In WIDGET mode, returns the new widget built in container. Any other mode, including null,
   * starts AppWidgetContainerActivity and returns null, and container and listener go unused.
   */
  public static AppWidget showAppWidget(Context context, ViewGroup container, String adTag,
      ShowMode mode, View.OnClickListener listener) {
    checkTag(adTag);
    PrefsUtil.putString(context, "current_tag", adTag);

    AppWidget appWidget = null;
    if (ShowMode.WIDGET == mode) {
      if (context instanceof Activity) {
        appWidget = AppWidget.newInstance(context, container, listener);
      } else {
        throw new IllegalArgumentException(EXCETPION_MESSAGE_CONTEXT_NOT_ACTVITY);
      }
    } else {
      Intent intent = new Intent();
      if (!(context instanceof Activity)) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      intent.setClass(context, AppWidgetContainerActivity.class);
      context.startActivity(intent);
    }

    return appWidget;
  }

  /**
   * Builds the banner for the tag, shows it in container, and returns it so the caller keeps the
   * reference.
   */
  public static AdBanner showBannerAd(Context context, ViewGroup container, String adTag) {
    checkTag(adTag);

    PrefsUtil.putString(context, "current_tag", adTag);

    AdBanner adBanner = new AdBanner(context, adTag);
    adBanner.show(container);
    return adBanner;
  }

  /**
   * Accepts only non-null tags of exactly 32 characters; for example, a 31-character tag throws
   * with the tag appended to the message.
   */
  public static void checkTag(final String tag) {
    if (TextUtils.isEmpty(tag) || tag.length() != 32) {
      throw new IllegalArgumentException(EXCEPTION_INVALID_ADS_TAG + tag);
    }
  }

  /**
   * The cast to T is erased at runtime, so the original checked exception propagates undeclared.
   * The RuntimeException return type only lets callers write throw in front of the call.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
